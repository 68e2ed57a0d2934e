// Stands in for com.facebook.CallbackManager of the Facebook Android SDK, which cannot be reached from here. The
// stand-in's login opens no Facebook activity, so no activity result is ever one of its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
