/*
 * Creates AccountListViewModel with the SwitchAccountDataSource given to the factory; other
 * classes go to NewInstanceFactory, which needs a public no-argument constructor.
 */
package gsdk.impl.account.toutiao;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SwitchAccountViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private SwitchAccountDataSource source;

    public SwitchAccountViewModelFactory(SwitchAccountDataSource source) {
        this.source = source;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Also true when modelClass is a supertype of AccountListViewModel, which the new instance
        // satisfies.
        if (modelClass.isAssignableFrom(AccountListViewModel.class)) {
            return (T) new AccountListViewModel(source);
        }

        return super.create(modelClass);
    }
}
