package gsdk.impl.account.toutiao;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;

/**
 * History accounts of the switch-account page: removing one, and the result of the removal.
 */
public class AccountListViewModel extends ViewModel {
    private final SwitchAccountDataSource source;
    private final MutableLiveData<UserInfoData> removeRequest = new MutableLiveData<>();
    private final LiveData<Resource<UserInfoData>> deleteResult;

    public AccountListViewModel(SwitchAccountDataSource source) {
        this.source = source;
        deleteResult = Transformations.switchMap(removeRequest, source::deleteAccount);
    }

    public void removeAccount(UserInfoData userInfoData) {
        removeRequest.setValue(userInfoData);
    }

    public LiveData<Resource<UserInfoData>> getDeleteResult() {
        return deleteResult;
    }
}
