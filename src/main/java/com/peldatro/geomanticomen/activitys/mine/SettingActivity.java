/*
 * Settings screen that shows the app cache size with a clear action, a contact link and logout.
 * initViews measures getCacheDir with getFolderSize and formats the byte count with formatSize.
 * Clearing deletes everything inside the cache directory and resets the label to zero. Logout,
 * after confirmation, clears the stored user data, marks the user logged out in UserPrefs, starts
 * HomeActivity and finishes this screen.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.HomeActivity;
import com.peldatro.geomanticomen.activitys.home.ContactActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;

import java.io.File;
import java.math.BigDecimal;

public class SettingActivity extends GeomanticOmenBaseActivity
{

    public SettingActivity()
    {
        super(false, R.id.ll_root_setting);
    }

    private TextView cacheSizeView;
    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();

    }

    private void initViews()
    {
        //---------------头部----------------------------------------
        RelativeLayout backLayout = (RelativeLayout) this.findViewById(R.id.rl_setting_back);
        RelativeLayout contactLayout = (RelativeLayout) this.findViewById(R.id.rl_setting_contact);

        //-----------------内容------------------------
        RelativeLayout clearCacheLayout = (RelativeLayout) this.findViewById(R.id.rl_setting_clean);
        cacheSizeView = (TextView) this.findViewById(R.id.tv_setting_clean);

        //获取缓存大小
        File file = getCacheDir();
        try
        {
            // Any exception only prints a stack trace and leaves the label as the layout set it.
            String size = getCacheSizeText(file);
            cacheSizeView.setText(size);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        logoutButton = (Button) this.findViewById(R.id.btn_setting_outlogin);

        //--------------------事件-------------------------------

        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(SettingActivity.this, ContactActivity.class);
                startActivity(intent);
            }
        });

        clearCacheLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearCache(SettingActivity.this);

                Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
                // The label is set straight to the zero size that formatSize(0) would give,
                // "0.0B", instead of measuring the directory again.
                cacheSizeView.setText("0.0B");
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);
                dialog.setTitle(R.string.setting_outlogin);
                dialog.setMessage(R.string.setting_outlogin_toast);
                dialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        // User data is cleared before the logout flag is written, and HomeActivity
                        // is started before this screen finishes.
                        UserPrefs.getInstance(SettingActivity.this).clearUserTable();
                        UserPrefs.getInstance(SettingActivity.this).setLogout("1");
                        Intent intent = new Intent(SettingActivity.this, HomeActivity.class);
                        startActivity(intent);
                        SettingActivity.this.finish();

                    }
                }).setNegativeButton(R.string.common_cancel, null).show();

            }
        });
    }

    //清除缓存
    public static void clearCache(Context context)
    {
        // Empties the cache directory but keeps it, so getCacheDir still names an existing
        // directory.
        deleteChildFiles(context.getCacheDir());
    }

    /**
     * 删除目录下所有的文件，而保留目录
     */
    private static void deleteChildFiles(File directory)
    {
        // The directory itself stays. A subdirectory is emptied first, because File.delete does
        // not remove a non-empty one.
        if (directory != null && directory.exists() && directory.isDirectory())
        {
            for (File file : directory.listFiles())
            {
                deleteChildFiles(file);
                // For a plain file the recursive call does nothing, since isDirectory is false,
                // and the file is then deleted.
                file.delete();
            }
        }
    }

    /**
     * 得到文件大小
     */
    public static long getFolderSize(File file) throws Exception
    {
        // Sums file lengths recursively; a directory adds only its contents. Any exception, e.g.
        // listFiles returning null for a path that is not a directory, is printed, and the total
        // counted so far is returned.
        long size = 0;
        try
        {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].isDirectory())
                {
                    size = size + getFolderSize(fileList[i]);
                } else
                {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 得到文件大小并换算成合适的单位，保留两位小数
     */
    public static String getCacheSizeText(File file) throws Exception
    {
        long size = getFolderSize(file);
        return formatSize(size);
    }

    /**
     * 将byte换算成B、KB、MB、GB或TB
     */
    public static String formatSize(double bSize)
    {
        // Each step divides by 1024 and stops at the first unit whose value is below 1, rounding
        // half up to two places. For example, 1536 bytes gives kiloByte 1.5 and so "1.50KB", while
        // 500 bytes stays as "500.0B", since a double prints with a decimal.
        double kiloByte = bSize / 1024;
        if (kiloByte < 1)
        {
            return bSize + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1)
        {
            // Going through Double.toString makes BigDecimal round the printed decimal value, not
            // the exact binary value of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1)
        {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1)
        {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

}
