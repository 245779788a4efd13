package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Stands in for the obfuscated support-library ContextCompat (android.support.v4.content.h): b(context,
 * permission) is the permission check, handed on to Context.
 */
public class h {
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
