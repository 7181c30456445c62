/*
 * Reports on external storage and creates the app's directories on it. isSDCardMounted and
 * freeSize query the platform's storage state and file-system statistics. createFS reads each
 * field declared in FileDirProvider by reflection and makes each value's path as a directory. The
 * registry methods return fixed names, and initialize does nothing.
 */
package com.lz.activity.changzhi.core.service.os;

import android.os.Environment;
import android.os.StatFs;

import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.service.AbstractService;
import com.lz.activity.changzhi.core.service.ServiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 与操作系统相关的服务操作
 *
 *
 */
public class SystemService extends AbstractService {

    private static final String TAG = "SystemService";

    public SystemService(ServiceManager manager) {
        super(manager);
    }

    /**
     * 判断SD卡是否已挂载
     *
     * @return
     */
    public boolean isSDCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount or a removed card gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询SDCARD中的剩余空间
     *
     * @return
     */
    public long freeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();// 每个存储单元中的SIZE
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are held as long, so the product cannot overflow int: 1,000,000 available
        // blocks of 4096 bytes give 4,096,000,000 bytes.
        long freeSize = availableBlocks * blockSize;
        return freeSize;
    }

    public static boolean createAppFileSystem() {
        boolean flag = false;

        return flag;
    }

    @Override
    public String getName() {
        return "SystemService";
    }

    @Override
    public String getDescription() {
        return "The application file system service.";
    }

    @Override
    public void initialize() {
    }

    /**
     * 按FileDirProvider中声明的路径创建文件夹
     */
    public boolean createFS() throws Exception {
        boolean flag = false;
        File sdCard = Environment.getExternalStorageDirectory();
        // When the storage root is not writable, nothing is created and false is returned;
        // otherwise true is returned whatever each mkdirs call reports.
        if (sdCard.canWrite()) {
            ArrayList<File> files = new ArrayList<File>();
            Field[] fields = FileDirProvider.class.getDeclaredFields();
            for (Field field : fields) {
                // get(null) reads a static field's value, and its toString becomes the path; an
                // instance field here would make get(null) throw.
                File f = new File(field.get(null).toString());
                files.add(f);
            }
            for (File f : files) {
                if (!f.exists()) {
                    f.mkdirs();
                }
            }

            flag = true;
        }

        return flag;
    }

}
