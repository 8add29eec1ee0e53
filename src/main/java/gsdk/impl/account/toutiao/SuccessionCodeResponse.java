/*
 * Response whose "data" field maps to SuccessionCodeData on top of BaseResponse's code.
 */
package gsdk.impl.account.toutiao;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.rocketapi.account.internal.SuccessionCodeData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuccessionCodeResponse extends BaseResponse implements Serializable {
    @SerializedName("data")
    public SuccessionCodeData successionCode;

    public boolean isCodeInvalid() {
        // True only for codes -30001 and -30002; any other code, success included, gives false.
        return code == -30001 || code == -30002;
    }
}
