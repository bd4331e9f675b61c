// Stand-in for the picker library (com.bigkoo.pickerview): hands the custom layout to the caller.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
