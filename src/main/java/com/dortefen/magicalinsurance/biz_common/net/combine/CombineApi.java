/*
 * Sends every item of a CombineInput in one blocking POST inside an RxJava Observable and turns
 * the reply into a BaseOutput. The map step writes the item list as a JSON array, runs the call,
 * and parses a 2xx body with the caller's Type; any other status becomes an output with code -1
 * and no data. Any thrown error, whether from the network or from parsing, is replaced by a
 * RetrofitException whose message lists the items' URLs.
 */
package com.dortefen.magicalinsurance.biz_common.net.combine;

import com.google.gson.Gson;
import com.dortefen.financia.cheetahcore.netlib2.RetrofitException;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.biz_common.net.base.BaseOutput;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

public class CombineApi {

    /**
     * Values for the type field of ApiCombineItem.
     */
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;


    /**
     * type must describe the whole BaseOutput<T>, for example a Gson TypeToken for
     * BaseOutput<User>, because parse returns whatever Gson builds for it.
     */
    public static <T> Observable<BaseOutput<T>> combine(final CombineInput input,final Type type) {
        return Observable.just(input)
                .map(new Function<CombineInput, BaseOutput<T>>() {
                    @Override
                    public BaseOutput<T> apply(CombineInput combineInput) throws Exception {
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(combineInput.getApiCombineItems()));

                        // execute blocks the thread that subscribes, so the caller has to
                        // subscribe off the Android main thread.
                        Response<String> response = Api.getOriginApi(CombApi.class).combine(body).execute();
                        if (response.isSuccessful()) {
                            return parse(response.body(),type);

                        }else {
                            return getOutput("request failed", -1);
                        }

                    }
                }).onErrorResumeNext(new Function<Throwable, Observable<BaseOutput<T>>>() {
                    @Override
                    public Observable<BaseOutput<T>> apply(Throwable throwable) throws Exception {
                        StringBuilder stringBuilder = new StringBuilder();
                        // Uses the input captured by combine; items with URLs /a and /b give the
                        // message "combine:/a;/b;".
                        for (ApiCombineItem item : input.getApiCombineItems()) {
                            stringBuilder.append(item.getUrl()).append(";");
                        }
                        return Observable.error(RetrofitException.unexpectedError("combine:" + stringBuilder.toString(), throwable));
                    }
                });
    }

    @NotNull
    private static <T> BaseOutput<T> getOutput(String message, int code) {
        BaseOutput<T> output = new BaseOutput<>();
        output.setCode(code);
        output.setMsg(message);
        return output;
    }




    /**
     * Gson returns null for a null or empty string; malformed JSON throws, which combine routes to
     * its error path.
     */
    public static <T> T parse(String response, Type type) {
        return new Gson().fromJson(response, type);
    }

    private static <T> Observable<BaseOutput<T>> error(String message, int code) {
        return Observable.just(getOutput(message, code));
    }


}
