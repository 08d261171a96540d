/*
 * Carries an integer status code with an optional message and an optional data payload; static
 * constants predefine several codes, and fromException builds a code-256 result holding the
 * exception.
 */
package com.quasavex.wing.pvrauth2.event.result;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ResultCode {

  /**
   * These constants are shared mutable instances, so setData on one is seen by every holder of
   * that constant.
   */
  public static ResultCode STATUS_512 = new ResultCode(512);
  public static ResultCode STATUS_1026 = new ResultCode(1026);
  public static ResultCode STATUS_529 = new ResultCode(529);
  public static ResultCode STATUS_530 = new ResultCode(530);
  public static ResultCode STATUS_1025 = new ResultCode(1025);
  public static ResultCode STATUS_531 = new ResultCode(531);
  public static ResultCode STATUS_1027 = new ResultCode(1027);
  public static ResultCode STATUS_1028 = new ResultCode(1028);

  /**
   * Only the constructors assign code and message; data is the one field that can change later,
   * through setData.
   */
  private int code;
  private String message;
  private Object data;

  public ResultCode(int code) {
    this.code = code;
  }

  public ResultCode(int code, String message) {
    this.code = code;
    this.message = message;
  }

  // Results built from an exception carry code 256 and the exception as data.
  public ResultCode(Exception exception) {
    this.code = 256;
    this.data = exception;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  /**
   * Same as the exception constructor: code 256, the exception as data, and a null message.
   */
  public static ResultCode fromException(Exception exception) {
    return new ResultCode(exception);
  }

  @Override
  public String toString() {
    // Reflection prints every field, so the data object's own toString appears in the output.
    return ToStringBuilder.reflectionToString(this);
  }
}
