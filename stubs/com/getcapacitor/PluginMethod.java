// Stand-in for Capacitor's PluginMethod: marks a plugin method that the page may call.
package com.getcapacitor;

import java.lang.annotation.*;

/**
 * Has no returnType attribute, unlike Capacitor's.
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface PluginMethod {}
