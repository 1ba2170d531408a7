// Stand-in, written for this project, for the old API of the pub.devrel.easypermissions library
// (the served release needs AndroidX). A host is an Activity or a support Fragment; the work is
// done by the framework's permission calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Checked on every API level; below API 23, the library answers true without asking the
        // system.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for perms. When the system says the user should be told why first, the
     * rationale is shown and the request follows its OK; its cancel counts as a denial.
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode,
                                          final String... perms) {
        boolean explain = false;
        for (String perm : perms) {
            explain |= shouldShowRationale(host, perm);
        }
        if (!explain) {
            ask(host, requestCode, perms);
            return;
        }
        new AlertDialog.Builder(activityOf(host))
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask(host, requestCode, perms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    /**
     * Tells each receiver that is a PermissionCallbacks what was granted and what denied; when all
     * were granted, runs each receiver's @AfterPermissionGranted(requestCode) methods.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /** True when one of the denied permissions can no longer be asked for (the system won't ask). */
    public static boolean somePermissionPermanentlyDenied(Object host, List<String> deniedPermissions) {
        for (String perm : deniedPermissions) {
            if (!shouldShowRationale(host, perm)) {
                return true;
            }
        }
        return false;
    }

    static Activity activityOf(Object host) {
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        return host instanceof Fragment ? ((Fragment) host).shouldShowRequestPermissionRationale(perm)
                : ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
    }

    private static void ask(Object host, int requestCode, String[] perms) {
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        }
    }

    /** Methods with parameters are not run: there is nothing to pass them. */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> type = receiver.getClass(); type != null && !type.getName().startsWith("android.");
             type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                // A matching method that has parameters is skipped here; the library throws a
                // RuntimeException for it.
                if (annotation != null && annotation.value() == requestCode
                        && method.getParameterTypes().length == 0) {
                    // Both failures below are rethrown as RuntimeException; the library logs them
                    // and carries on.
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
