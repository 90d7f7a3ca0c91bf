/*
 * Base for the legacy-API view models. post and upload build a body whose first field is m,
 * holding the method. send then queues it on one shared OkHttp client and posts the parsed JSON to
 * a new LiveData for that call. networkState is shared by every call of one view model, so with
 * overlapping requests it shows whichever state was posted last. A failed call or an unparsable
 * body posts ERROR and leaves that call's LiveData without a value.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.callazo.novel.constants.ApiEndpoints;
import com.callazo.novel.data.newrepository.NetworkState;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the View screens' view models share: each posts a form with an m= method to the old API
 * (.../api/v2/) and hands the parsed answer back as LiveData, with the request's progress in
 * networkState.
 */
public abstract class LegacyApiViewModel extends ViewModel {

    /**
     * Being static, this one client serves every instance of every subclass.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Lenient parsing accepts some malformed JSON that strict Gson would reject.
     */
    static final Gson gson = new GsonBuilder().setLenient().create();

    protected final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();

    public LiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    static String legacyUrl() {
        // The URL is computed again for each request rather than cached.
        return ApiEndpoints.server(ApiEndpoints.Companion.getOLD_BASE_URL() + "v2/");
    }

    /** Posts m=method and the name/value pairs that follow it; a null value goes as "". */
    protected <T> LiveData<T> post(Type type, String method, String... fields) {
        FormBody.Builder form = new FormBody.Builder().add("m", method);
        // Fields are read as name/value pairs, and i + 1 < length drops a trailing name with no
        // value. For example, 3 fields send only the first pair.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        return send(type, form.build());
    }

    /** Like post, with a file sent as the part named fileField. */
    protected <T> LiveData<T> upload(Type type, String method, String fileField, File file, String... fields) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("m", method);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.addFormDataPart(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        // The file part is added after all text fields. It keeps the file's own name and is always
        // typed image/png.
        body.addFormDataPart(fileField, file.getName(), RequestBody.create(file, MediaType.parse("image/png")));
        return send(type, body.build());
    }

    private <T> LiveData<T> send(Type type, RequestBody body) {
        MutableLiveData<T> result = new MutableLiveData<>();
        networkState.postValue(NetworkState.Companion.getLOADING());
        Request request = new Request.Builder().url(legacyUrl()).post(body).build();
        // enqueue runs the callbacks on OkHttp threads, which is why every update below uses
        // postValue.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                networkState.postValue(NetworkState.Companion.getERROR());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // The body is parsed whatever the HTTP status. An empty body makes Gson return
                    // null, which is then posted as the result along with LOADED.
                    T parsed = gson.fromJson(response.body().string(), type);
                    networkState.postValue(NetworkState.Companion.getLOADED());
                    result.postValue(parsed);
                } catch (Exception e) {
                    networkState.postValue(NetworkState.Companion.getERROR());
                } finally {
                    // Closing in finally releases the response whether parsing succeeded or threw.
                    response.close();
                }
            }
        });
        // The LiveData is returned empty at once and gets a value only when onResponse parses the
        // body.
        return result;
    }
}
