package com.daltedor.huosuda_server.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedor.huosuda_server.R;

/**
 * Base of the app's screens: a toolbar with a centred title above the subclass's layout
 * (getLayoutId()), then initView(). The toolbar's back arrow acts as the back key.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.base_toolbar_title);
        // The subclass layout is inflated into base_content only after activity_base is set, so
        // every view it declares can be found by the time initView() runs.
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content), true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initView() runs inside super.onCreate, so it runs before any code a subclass puts after
        // super.onCreate. That is why subclasses set the toolbar title only after it returns.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
