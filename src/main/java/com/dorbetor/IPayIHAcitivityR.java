/*
 * Activity that passes the launching intent's serializable "rrr" extra to b_2.a and then finishes
 * at once, without setting any content view.
 */
package com.dorbetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.b_2;

public class IPayIHAcitivityR extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        b_2.a(intent.getSerializableExtra("rrr"));
        finish();
    }
}
