package com.zalnorex.caifuw;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.k3kj.zhushou.R;

/**
 * Base of the native screens: shows the layout that getLayoutId names, whose Toolbar "toolbar" holds the screen's
 * titles, and when isShowBacking is true a back arrow on it that closes the screen.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected boolean isShowBacking() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Set up here, once the subclass's onCreate has settled the content view.
        if (isShowBacking()) {
            getToolbar().setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }
}
