/*
 * Process-wide singleton factory that builds LoginViewModel instances around a shared
 * AccountRepository; any other ViewModel class falls back to NewInstanceFactory.
 */
package gsdk.impl.account.toutiao;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class LoginViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private static LoginViewModelFactory instance;
    private AccountRepository repository;

    private LoginViewModelFactory(AccountRepository repository) {
        this.repository = repository;
    }

    /**
     * Only the repository from the first call is kept; later calls return that same factory and
     * ignore their argument.
     */
    public static LoginViewModelFactory getInstance(AccountRepository repository) {
        if (instance == null) {
            instance = new LoginViewModelFactory(repository);
        }
        return instance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also matches when modelClass is a supertype such as ViewModel itself,
        // which then also yields a LoginViewModel.
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel(repository);
        }
        return super.create(modelClass);
    }
}
