// Stand-in for an unidentified SDK whose obfuscated initialiser the older tree calls as com.e.a.ab.a(context, key)
// when the application starts; the name is kept because the library is unknown. It does nothing.
package com.e.a;

import android.content.Context;

public class ab {
    public static void a(Context context, String appKey) {
    }
}
