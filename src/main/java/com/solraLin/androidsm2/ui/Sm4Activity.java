/*
 * Demo screen for symmetric encryption through ShieldSDK.symEncrypt. The encrypt button sends the
 * two text fields as bytes with fixed arguments, shows the Base64 ciphertext in text1, and keeps
 * the whole result in symResultVo. The decrypt button makes no SDK call. It shows getDecData from
 * that stored result as a string in text2, so it only displays output after an encrypt click has
 * returned code "0". The back image button just finishes the activity.
 */
package com.solraLin.androidsm2.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SymResultVo;
import com.solraLin.androidsm2.R;
import com.solraLin.androidsm2.util.LogUtils;

public class Sm4Activity extends AppCompatActivity {
    EditText edit1;
    EditText edit2;
    Button button_en;
    Button button_de;
    TextView text1;
    TextView text2;
    TextView common_title_msg;
    ImageButton imageButton;
    /**
     * Holds the result of the latest encrypt click and is shared by both button listeners; it
     * stays null until the first click.
     */
    SymResultVo symResultVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sm4);
        edit1 = (EditText) findViewById(R.id.edit);
        edit2 = (EditText) findViewById(R.id.edit2);
        button_en = (Button) findViewById(R.id.button_en);
        button_de = (Button) findViewById(R.id.button_de);
        text1 = (TextView) findViewById(R.id.text4);
        text2 = (TextView) findViewById(R.id.text5);
        imageButton = (ImageButton) findViewById(R.id.common_button_finsh);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sm4Activity.this.finish();
            }
        });

        // Lets long Base64 or decoded output scroll inside the fixed-size text views.
        text1.setMovementMethod(new ScrollingMovementMethod());
        text2.setMovementMethod(new ScrollingMovementMethod());
        button_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShieldSDK shieldSDK = ShieldSDK.getInstance(Sm4Activity.this);
                // Passes edit2's text before edit1's, both converted with the platform default
                // charset. The returned result replaces symResultVo even on failure, so a failed
                // encrypt also blocks the decrypt display.
                symResultVo  = shieldSDK.symEncrypt("1111", "1111", 202, edit2.getText().toString().getBytes(), edit1.getText().toString().getBytes());
                if ("0".equals(symResultVo.getResultCode())) {
                    LogUtils.e("密文", encode(symResultVo.getEncData()));
                    text1.setText(encode(symResultVo.getEncData()));
                } else {
                    LogUtils.e("sm4demo", "加密失败！");
                }
            }
        });
        button_de.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShieldSDK.getInstance(Sm4Activity.this);
                // The null check covers a decrypt click made before any encrypt click.
                if (symResultVo != null && "0".equals(symResultVo.getResultCode())) {
                    text2.setText(new String(symResultVo.getDecData()));
                } else {
                    LogUtils.e("sm4demo", "解密失败！");
                }
            }
        });
        common_title_msg = (TextView) findViewById(R.id.common_title_msg);
        common_title_msg.setText("对称加解密");
    }

    private static byte[] decode(String encodedString) {
        byte[] bt = Base64.decode(encodedString, Base64.NO_PADDING | Base64.NO_WRAP);
        return bt;
    }

    /**
     * NO_PADDING drops trailing '=' and NO_WRAP drops line breaks. For example, 16 ciphertext
     * bytes become 22 characters instead of the 24 that standard padding gives.
     */
    private static String encode(byte[] bt) {
        String encoded = Base64.encodeToString(bt, Base64.NO_PADDING | Base64.NO_WRAP);
        return encoded;
    }
}
