/*
 * Installs one shared instance as the process-wide handler for uncaught exceptions, once init has
 * stored a Context and the handler that was there before. On a crash it starts a thread that shows
 * a crash toast and collects device fields into the infos list. It then writes those fields plus
 * the stack trace and cause chain to CrashLogDb, waits, and kills the process. The previous
 * handler runs only when the exception is null and one was saved.
 */
package com.bratavio.rabbit.app.common.crash;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.widget.Toast;

import com.aizhi.android.system.MobileInfo;
import com.bratavio.rabbit.R;
import com.bratavio.rabbit.app.db.CrashLogDb;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static String TAG = "MyCrash";

    /**
     * Created eagerly with the class, so getInstance always returns this same object.
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * Key/value lines written ahead of the stack trace; collectDeviceInfo appends to it.
     */
    private List<Element> infos = new ArrayList<>();

    private Context mContext;

    /**
     * The handler in place before init, kept so a null exception can still be passed on.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Must run before any crash, since handleException uses the stored Context for both the toast
     * and the database.
     */
    public void init(Context context) {
        this.mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true for every non-null thread. The previous handler is
        // therefore reached only for a null thread.
        if (handleException(ex) || mDefaultHandler == null) {
            // 已处理或没有默认处理器时结束进程
            SystemClock.sleep(3000);
            // Waits a further 3000 ms on top of the wait in handleException, then kills the
            // process, with exit(1) after it.
            Process.killProcess(Process.myPid()); System
                    .exit(1);
            return;
        }
        // Reached only for a null exception when a previous handler was saved.
        mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * 自定义错误处理,收集设备信息并将错误信息保存到数据库.
     *
     * @param ex 异常信息
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // A thread without a Looper cannot show a Toast, so this one prepares one and loops; any
        // failure inside it is swallowed.
        try {
            // 使用Toast来显示异常信息
            new Thread() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        Toast.makeText(mContext, R.string.crash_error, Toast.LENGTH_LONG).show(); Looper.loop();
                    } catch (Exception e) {
                    }
                }
            }.start();
            // 收集设备参数信息
            collectDeviceInfo(mContext);
            // 保存错误日志
            saveCrashInfoFile(ex);
            // Device info is collected before saving so it comes first in the log, and a 3000 ms
            // wait follows the save.
            SystemClock.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when collecting or saving threw, so uncaughtException kills the
        // process for every non-null exception.
        return true;
    }

    /**
     * Each getter adds one line; if any throws, the lines already added stay and one
     * unknown-device line follows.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            infos.add(new Element("设备号", MobileInfo.getInstance().getDeviceID()));
            infos.add(new Element("应用版本名称", MobileInfo.getInstance().getVersionName(ctx)));
            infos.add(new Element("应用版本Code", String.valueOf(MobileInfo.getInstance().getVersion(ctx))));
            infos.add(new Element("厂商", MobileInfo.getInstance().getManufacturer()));
            infos.add(new Element("型号", MobileInfo.getInstance().getPhoneModel()));
            infos.add(new Element("系统版本", MobileInfo.getInstance().getSystemVersion()));
        } catch (Exception ex) {
            infos.add(new Element("设备信息", "未知"));
        }
    }

    /**
     * 保存错误信息到数据库中
     *
     * @param ex 异常信息
     * @throws Exception
     */
    private void saveCrashInfoFile(Throwable ex) throws Exception {
        // Each element becomes "key : value \n", followed by the printed trace of ex and then of
        // each cause in turn.
        StringBuffer sb = new StringBuffer();
        try {
            for (Element element : infos) {
                sb.append(element.key + " : " + element.value + " \n");
            }

            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();
            sb.append(result.toString());
            // Without a Context from init, nothing is stored.
            if (mContext != null) {
                CrashLogDb.getCrashLogDb(mContext).addCrash(sb.toString());
            }
        } catch (Exception e) {
            sb.append("an error occurred while writing db...\r\n");
        }
    }

    /**
     * A plain pair of a label and its value for the log header.
     */
    class Element {
        //设备说明
        public String key;
        //数据
        public String value;

        public Element(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Replaces the static tag for every user of the class.
     */
    public static void setTag(String tag) {
        TAG = tag;
    }

}
