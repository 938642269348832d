/*
 * Lets the user send a question with name, email, mobile number and message. onCreateView inflates
 * the form, and onActivityCreated binds the fields through initViews, hides the soft keyboard on
 * touches of the inner container and wires the send button. Sending runs validate first, and only
 * when every field passes is a GET request built from the trimmed, URL-encoded values, with a
 * progress dialog shown until a callback cancels it. The success dialog's positive button clears
 * all four fields, and the failure dialog only dismisses itself.
 */
package com.lanmelix.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.async.HttpCall;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.customui.CEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ContactUsFragment extends Fragment {
    MainActivity activity;
    private View view;
    private CEditText edtName;
    private EditText edtEmail, edtMobile, edtMessage;
    private BoldTextView btnSend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An attached view left from an earlier pass is removed from its parent before a new one
        // is inflated; an InflateException below leaves the old value in place.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        } catch (InflateException e) {

        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        MainActivity.container = R.id.container;
        initViews();
        // The container looked up here is inside this fragment's own view. Returning false from
        // onTouch lets the touch continue to other handlers after the keyboard is hidden.
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.container);
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                View view1 = activity.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                return false;
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on every tap, even when validation then fails.
                View view1 = activity.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                if (validate()) {
                    // Uri.encode escapes each trimmed value, so spaces, ampersands and non-Latin
                    // text cannot break the query string.
                    String url = "http://webapi.carmarket.example/AddComplaint.aspx?name=" + Uri.encode(edtName.getText().toString().trim())
                            + "&email=" + Uri.encode(edtEmail.getText().toString().trim()) + "&mobile=" + Uri.encode(edtMobile.getText().toString().trim())
                            + "&complaint=" + Uri.encode(edtMessage.getText().toString().trim());
                    final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "من فضلك انتظر");
                    new HttpCall().addComplain(url, new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // A null body, such as one from an error status, goes down the failure
                            // path, which cancels the progress dialog and shows the failure
                            // dialog.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            new AlertDialog.Builder(activity)
                                    .setMessage("تم اضافة استفسارك وسيتم مراجعته")
                                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            edtMessage.setText("");
                                            edtEmail.setText("");
                                            edtMobile.setText("");
                                            edtName.setText("");
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                            // The progress dialog is cancelled only after the success dialog has
                            // been shown.
                            progressDialog.cancel();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            progressDialog.cancel();
                            new AlertDialog.Builder(activity)
                                    .setMessage("لا يوجد اتصال بالانترنت")
                                    .setPositiveButton("الغاء", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();

                        }
                    });
                }
            }
        });
        activity.btnBack.setVisibility(View.VISIBLE);
        super.onActivityCreated(savedInstanceState);
    }

    private boolean validate() {
        // Every field is checked even after one fails, so all errors appear at once. Each failing
        // field requests focus, so focus ends on the last failing field in the order name, mobile,
        // email, message.
        boolean isValidate = true;
        if (edtName.getText().toString().trim().length() < 1) {
            isValidate = false;
            edtName.setError("ادخل اسم");
            edtName.requestFocus();
        }
        if (edtMobile.getText().toString().trim().length() < 1) {
            isValidate = false;
            edtMobile.setError("ادخل رقم تليفون");
            edtMobile.requestFocus();
        } else if (edtMobile.getText().toString().trim().length() < 8) {
            isValidate = false;
            edtMobile.setError("ادخل رقم تليفون صحيح");
            edtMobile.requestFocus();
        }
        if (edtEmail.getText().toString().trim().length() < 1) {
            isValidate = false;
            edtEmail.setError("ادخل بريدك الالكتروني");
            edtEmail.requestFocus();
        } else if (!isValidEmail(edtEmail.getText().toString().trim())) {
            isValidate = false;
            edtEmail.setError("ادخل بريد الكتروني صالح");
            edtEmail.requestFocus();
        }
        if (edtMessage.getText().toString().trim().length() < 1) {
            isValidate = false;
            edtMessage.setError("ادخل استفسارك");
            edtMessage.requestFocus();
        }
        return isValidate;
    }

    public static final boolean isValidEmail(CharSequence target) {
        // A null target returns false instead of reaching the matcher.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * This method is to init views
     */
    private void initViews() {
        // The name field is cast to CEditText and the others to EditText, so the layout must hold
        // those types at these ids or the cast throws ClassCastException.
        edtName = (CEditText) view.findViewById(R.id.edt_name);
        edtEmail = (EditText) view.findViewById(R.id.edt_email);
        edtMessage = (EditText) view.findViewById(R.id.edt_message);
        edtMobile = (EditText) view.findViewById(R.id.edt_mobile);
        btnSend = (BoldTextView) view.findViewById(R.id.btn_send);
    }
}
