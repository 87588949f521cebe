/*
 * Hook through which a host forwards activity results into a component.
 */
package com.dortefen.loginsdk.router;

import android.content.Intent;

public interface ICommonActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
