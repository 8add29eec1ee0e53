/*
 * Builds AccountViewModel through its repository constructor, so mergedResult exists; any other
 * class falls back to NewInstanceFactory's no-argument construction.
 */
package gsdk.impl.account.toutiao;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class AccountViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private LoginDataSource accountRepository;

    public AccountViewModelFactory(LoginDataSource accountRepository) {
        this.accountRepository = accountRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Also true when modelClass is a supertype of AccountViewModel, such as ViewModel itself.
        if (modelClass.isAssignableFrom(AccountViewModel.class)) {
            return (T) new AccountViewModel(accountRepository);
        }
        return super.create(modelClass);
    }
}
