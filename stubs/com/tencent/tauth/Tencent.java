// Stand-in for the Tencent QQ open SDK, which is not available here. QQ sign-in is not
// available: the class only lets code that holds an instance build.
package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK entry object.
 */
public class Tencent {
}
