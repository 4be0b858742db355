/*
 * Sends report emails in the background through one shared instance. The caller sets the sender,
 * authorisation code and recipient with config, then calls doEmailReport with a subject and body.
 * That call wraps SendHelper.sendEmail in a NORMAL-priority task and hands it to the shared
 * priority thread pool.
 */
package com.android.utilkit;

import android.util.Log;

import com.android.utilkit.priorityThreadPool.Priority;
import com.android.utilkit.priorityThreadPool.PriorityRunnable;
import com.android.utilkit.priorityThreadPool.PriorityThreadPoolExecutor;
import com.dalroRix.SendHelper;

import javax.mail.MessagingException;

public class EmailReportHelper {

  private static final String TAG = EmailReportHelper.class.getSimpleName();
  private static EmailReportHelper instance = null;

  private String sendEmail = "";//发件人邮箱地址
  private String emailAuthCode = ""; //邮箱客户端授权码
  private String receiveEmail = "";//收件人邮箱地址

  public static synchronized EmailReportHelper getInstance() {
    if (instance == null) {
      synchronized (EmailReportHelper.class) {
        if (instance == null) {
          instance = new EmailReportHelper();
        }
      }
    }
    return instance;
  }

  /**
   * Call this before doEmailReport, or the three fields stay empty strings. It returns this so
   * calls can be chained off getInstance().
   */
  public EmailReportHelper config(String sendEmail, String emailAuthCode,String receiveEmail) {
    this.sendEmail = sendEmail;
    this.emailAuthCode = emailAuthCode;
    this.receiveEmail = receiveEmail;
    return this;
  }

  /**
   * Returns at once. The lambda reads the three fields when the pool runs it, not when it is
   * submitted, so a later config call changes tasks that have not started yet.
   */
  public void doEmailReport(String theme, String context) {

    //构造线程任务
    PriorityRunnable requestTask = new PriorityRunnable(Priority.NORMAL, () -> {

      try {
        SendHelper.sendEmail(theme, context,sendEmail,emailAuthCode,receiveEmail);
        Log.i(TAG, "邮件发送结束");
      } catch (MessagingException e) {
        e.printStackTrace();
        Log.i(TAG, "邮件发送失败MessagingException");
      } catch (Exception e) {
        Log.i(TAG, "邮件发送失败Exception");
        e.printStackTrace();
      }
    });

    //普通级别的异步线程执行
    PriorityThreadPoolExecutor.getInstance().execute(requestTask);
  }

}
