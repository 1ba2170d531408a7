// Stand-in, written for this project, for the old API of the pub.devrel.easypermissions library
// (the served release needs AndroidX). Marks a method without parameters that
// EasyPermissions.onRequestPermissionsResult runs once every permission of the request code is
// granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
