/*
 * Abstract activity base that hands the platform a context passed through
 * LocaleWrapper.wrapWithStoredLocale and enables edge-to-edge drawing ahead of the normal create
 * step.
 */
package com.obnelor.reflog;

import android.content.Context;
import android.os.Bundle;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import locale.LocaleWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // A null base context skips the wrapper and is forwarded as null.
        Context wrappedContext = newBase != null ? LocaleWrapper.INSTANCE.wrapWithStoredLocale(newBase) : null;
        super.attachBaseContext(wrappedContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
    }
}
