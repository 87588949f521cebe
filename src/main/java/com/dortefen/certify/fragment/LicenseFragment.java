/*
 * Adds a licence photo step to the company name and registration number form. A button put into
 * the inherited form opens an image picker, and the chosen image is copied into the cache
 * directory. PicService is bound and asked through IRemote to compress the copy, and its
 * ICompressInterface callback reports the compressed path. That path is posted to the main thread,
 * where the service is unbound and the file is sent as a multipart upload. The JSON answer is
 * parsed into ListResponse of AuthStatus, and its first element is passed to showState.
 */
package com.dortefen.certify.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.CertifyItem;
import com.dortefen.certify.ICompressInterface;
import com.dortefen.certify.IRemote;
import com.dortefen.certify.PicService;
import com.dortefen.certify.R;
import com.dortefen.certify.data.AuthStatus;
import com.dortefen.certify.data.ListResponse;
import com.dortefen.certify.data.TypeToken;
import com.dortefen.certify.thrid.parsefull.impl.GenericParser;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Business licence page: company name and registration number, and a photo of the licence that
 * PicService compresses before it is uploaded to license/upload.
 */
public class LicenseFragment extends BaseFragment2 {
    /**
     * Request code that ties the picker's result in onActivityResult back to this button.
     */
    static final int REQUEST_PICK = 501;

    @Override
    protected CertifyItem getItem() {
        return CertifyItem.LICENSE;
    }

    @Override
    protected String[][] fields() {
        return new String[][]{{"companyName", "企业名称"}, {"companyRegNo", "营业执照注册号"}};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the view and the form container that the button is inserted into
        // below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Button pick = new Button(getContext());
        pick.setText(R.string.certify_pick_license);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        // Inserting at childCount - 1 places the button just before the form's last child; with
        // three children it goes to index 2.
        form.addView(pick, form.getChildCount() - 1);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content Uri fall through silently.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // Only errors thrown on this thread reach the catch, from the copy or the bind
                // call. Failures inside the service callbacks are handled there instead.
                uploadPicture(copyToCache(data.getData()));
            } catch (Exception e) {
                Toast.makeText(getContext(), R.string.certify_pick_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private File copyToCache(Uri uri) throws Exception {
        // The file name is fixed, so each pick overwrites the previous copy.
        File file = new File(getContext().getCacheDir(), "license.jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // The loop copies in 8 KB chunks until read returns 0 or -1. Try-with-resources closes
            // both streams even if a write fails.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** PicService writes a compressed copy next to the file; that copy is uploaded. */
    void uploadPicture(final File file) {
        // Binding and unbinding must use the same Context, so both go through this one application
        // context.
        final Context context = getContext().getApplicationContext();
        // AIDL callbacks such as onFinish run on a binder thread, so their results are posted to
        // this main-thread handler.
        final Handler main = new Handler(Looper.getMainLooper());
        context.bindService(new Intent(context, PicService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Keeps a reference to this connection so the nested callback and the catch can
                // unbind it.
                final ServiceConnection connection = this;
                try {
                    IRemote.Stub.asInterface(service).start(file.getAbsolutePath(), new ICompressInterface.Stub() {
                        @Override
                        public void onFinish(final boolean success, final String path, final String msg) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Unbinds as soon as compression reports, whether it succeeded
                                    // or not.
                                    context.unbindService(connection);
                                    if (success) {
                                        // Success goes on to upload without an isAdded check;
                                        // upload checks isAdded only when its answer arrives.
                                        upload(new File(path));
                                    } else if (isAdded()) {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // If the remote start call throws, the service is unbound so it is not left
                    // bound, and no message is shown.
                    context.unbindService(connection);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private void upload(File compressed) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pic", compressed.getName(), RequestBody.create(MediaType.parse("image/jpeg"), compressed))
                .build();
        // The URL is BASE_URL followed by the item's path and "/upload".
        Request request = new Request.Builder().url(CertifyApp.BASE_URL + getItem().getPath() + "/upload").post(body).build();
        // The anonymous TypeToken subclass keeps the full generic type, so GenericParser can build
        // AuthStatus elements inside ListResponse.
        final GenericParser parser = new GenericParser(new TypeToken<ListResponse<AuthStatus>>() {
        });
        final Handler main = new Handler(Looper.getMainLooper());
        CertifyApp.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                // A network failure is passed on as a null answer, which shows the generic
                // pick-failed text.
                post(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws java.io.IOException {
                try {
                    String text = response.body().string();
                    // A non-200 code, a parse error or a cast failure all turn into a null answer.
                    post(response.code() == 200 ? (ListResponse<?>) parser.parse(text) : null);
                } catch (Exception e) {
                    post(null);
                }
            }

            private void post(final ListResponse<?> answer) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The request may finish after the fragment is detached; then the result
                        // is dropped.
                        if (!isAdded()) return;
                        // Status 0 counts as accepted, and data element 0 is read as the item's
                        // new AuthStatus.
                        if (answer != null && answer.getStatus() == 0) {
                            showState((AuthStatus) answer.getData(0));
                            Toast.makeText(getContext(), R.string.certify_pick_done, Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-null answer with a non-zero status shows the server's own
                            // message; a null answer shows the generic failure text.
                            Toast.makeText(getContext(), answer == null ? getString(R.string.certify_pick_failed) : answer.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
