/*
 * Lists four platform agreement entries. Tapping one opens WebViewActivity with that agreement's
 * address and uses the tapped text as the page title. All four handlers build the address the same
 * way and differ only in the route after the # fragment marker.
 */
package com.daltedor.huosuda_server.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

public class PlatformActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("平台条款");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform;
    }

    @Override
    protected void initView() {
        // Each text view is declared final so its click handler can pass it to goDeal, which reads
        // the view's label as the title.
        final TextView view1 = (TextView)findViewById(R.id.text1);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url =  "https://www.freight-app.example";
                String usrString;
                // The base literal contains the searched host, so indexOf is never -1 and the
                // second branch runs. That branch adds port 450 before /protocol/#/ and the
                // agreement route; the other three handlers follow the same path.
                if (url.indexOf("freight-app.example") == -1) {
                    usrString = url + "/protocol/#/chauffeurServiceAgreement";
                } else {
                    usrString = url + ":450/protocol/#/chauffeurServiceAgreement";
                }
                goDeal(usrString,view1);
            }
        });
        final TextView view2 = (TextView)findViewById(R.id.text2);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url =  "https://www.freight-app.example";
                String usrString;
                if (url.indexOf("freight-app.example") == -1) {
                    usrString = url + "/protocol/#/chauffeurAgreement";
                } else {
                    usrString = url + ":450/protocol/#/chauffeurAgreement";
                }
                goDeal(usrString,view2);
            }
        });
        final TextView view3 = (TextView)findViewById(R.id.text3);
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url =  "https://www.freight-app.example";
                String usrString;
                if (url.indexOf("freight-app.example") == -1) {
                    usrString = url + "/protocol/#/driverPostControlAgreement";
                } else {
                    usrString = url + ":450/protocol/#/driverPostControlAgreement";
                }
                goDeal(usrString,view3);
            }
        });
        final TextView view4 = (TextView)findViewById(R.id.text4);
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url =  "https://www.freight-app.example";
                String usrString;
                if (url.indexOf("freight-app.example") == -1) {
                    usrString = url + "/protocol/#/ChauffeurServices";
                } else {
                    usrString = url + ":450/protocol/#/ChauffeurServices";
                }
                goDeal(usrString,view4);
            }
        });
    }


    /**
     * Passes the address as the url extra and the view's current text as the title extra, so the
     * title follows whatever label the layout gives the tapped view.
     */
    private void goDeal(String url,TextView view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", view.getText().toString());
        startActivity(intent);
    }
}
