// Stand-in for Capacitor's CapacitorPlugin: names a plugin class for the page.
package com.getcapacitor.annotation;

import java.lang.annotation.*;

/**
 * Keeps only name; Capacitor's also declares permissions.
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface CapacitorPlugin { String name(); }
