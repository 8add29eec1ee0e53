package gsdk.impl.webview.DEFAULT;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The main process's side of the web process's actions: runs a sync action there and returns its
 * result (maps travel as JSON text).
 */
public interface MainProAidl extends IInterface {
    String DESCRIPTOR = "com.bytedance.ttgame.module.webview.IMainProAidlInterface";
    int TRANSACTION_SYNC_ACTION = IBinder.FIRST_CALL_TRANSACTION;

    String handleSyncAction(int type, String actionName, String paramsJson) throws RemoteException;

    class BinderImpl extends Binder implements MainProAidl {
        private final Context context;

        public BinderImpl(Context context) {
            this.context = context;
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public String handleSyncAction(int type, String actionName, String paramsJson) {
            IWebViewService service = ModuleManager.INSTANCE.getService(IWebViewService.class);
            if (service == null) {
                return "{\"error_msg\":\"webview service is null\"}";
            }
            Map<Object, Object> result = service.handleWebSyncAction(context, type, actionName, fromJson(paramsJson));
            return result == null ? null : new JSONObject(result).toString();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_SYNC_ACTION) {
                data.enforceInterface(DESCRIPTOR);
                String result = handleSyncAction(data.readInt(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    class Proxy implements MainProAidl {
        private final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public String handleSyncAction(int type, String actionName, String paramsJson) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(type);
                data.writeString(actionName);
                data.writeString(paramsJson);
                remote.transact(TRANSACTION_SYNC_ACTION, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }

    static MainProAidl asInterface(IBinder binder) {
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof MainProAidl ? (MainProAidl) local : new Proxy(binder);
    }

    static Map<Object, Object> fromJson(String json) {
        Map<Object, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
        } catch (JSONException ignored) {
            // not a JSON object: no params
        }
        return map;
    }
}
