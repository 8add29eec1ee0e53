/*
 * Creates UserAccountViewModel around the UserAccountRepository given to the factory; any other
 * class falls back to NewInstanceFactory's reflective no-argument construction.
 */
package gsdk.impl.account.toutiao;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class UserAccountViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private UserAccountRepository repository;

    public UserAccountViewModelFactory(UserAccountRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True for UserAccountViewModel or any of its supertypes, each of which the new instance
        // satisfies, so the cast holds.
        if (modelClass.isAssignableFrom(UserAccountViewModel.class)) {
            return (T) new UserAccountViewModel(repository);
        }

        return super.create(modelClass);
    }
}
