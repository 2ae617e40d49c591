package unnamed;

import android.util.Log;

import com.mivira.sdk.bean.server.BaseResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback over the server's BaseResponse: code 200 goes to onSuccess(t), any other code
 * to the server-error hook, HTTP and network failures to the HTTP-error hook. Subclasses override
 * the hooks under several names; each default passes on to the next name, so whichever one a
 * subclass overrides is reached. A login reply (AuthLogin) is kept in LoginStateHolder.
 */
public abstract class ApiCallback<T> implements Callback<BaseResponse<T>>, Observer<BaseResponse<T>> {
    public final String name;
    public final String label;
    public final String description;

    public ApiCallback(String name) {
        this.name = name;
        this.label = name;
        this.description = name;
    }

    public String getTag() {
        return name;
    }

    public String getActionName() {
        return name;
    }

    public String requestName() {
        return name;
    }

    public String description() {
        return name;
    }

    public abstract void onSuccess(T data);

    // HTTP-error hook: onHttpError -> onHttpFailure -> onHttpFailed -> onFailure
    public void onHttpError(int code, String msg) {
        onHttpFailure(code, msg);
    }

    public void onHttpFailure(int code, String msg) {
        onHttpFailed(code, msg);
    }

    public void onHttpFailed(int code, String msg) {
        onFailure(code, msg);
    }

    public void onFailure(int code, String msg) {
        ApiClient.INSTANCE.getLogger().log(Log.ERROR, name + " failed by http : " + code + " : " + msg);
    }

    // Server-error hook: onServerError -> onServerFailure -> onServerFailed -> onError
    public void onServerError(int code, String msg) {
        onServerFailure(code, msg);
    }

    public void onServerFailure(int code, String msg) {
        onServerFailed(code, msg);
    }

    public void onServerFailed(int code, String msg) {
        onError(code, msg);
    }

    public void onError(int code, String msg) {
        ApiClient.INSTANCE.getLogger().log(Log.ERROR, name + " failed by server : " + code + " : " + msg);
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        if (!response.isSuccessful()) {
            onHttpError(response.code(), response.message());
            return;
        }
        onNext(response.body());
    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        onError(t);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> body) {
        if (body == null) {
            onHttpError(-1, "response body is null");
        } else if (body.getCode() == 200) {
            if (body.getT() instanceof com.mivira.fit.bean.AuthLogin) {
                LoginStateHolder.INSTANCE.save((com.mivira.fit.bean.AuthLogin) body.getT());
            }
            onSuccess(body.getT());
        } else {
            onServerError(body.getCode(), body.getMsg());
        }
    }

    @Override
    public void onError(Throwable t) {
        // Network failures get negative codes: -4 unknown host, -2 no connection, -3 timeout.
        int code = t instanceof UnknownHostException ? -4
                : t instanceof ConnectException ? -2
                : t instanceof SocketTimeoutException ? -3 : -1;
        onHttpError(code, t.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
