/*
 * Base record for task objects: an id string and an integer type, starting empty and zero.
 */
package com.brilerix.sdk.protocol.notice;

public class BaseTask {
 public BaseTask() {
  msgid = "";
  msgtype = 0;
 }
 
 /**
 任务包ID
 */
 public String msgid;
 
 /**
 补偿包任务类型
 */
 public int msgtype;
}
