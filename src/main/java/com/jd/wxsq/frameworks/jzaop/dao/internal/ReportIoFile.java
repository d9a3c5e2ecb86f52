/*
 * Keeps Java-serialized objects in one file under a report directory, on external storage when
 * usable and internal storage otherwise. write copies the caller's list and runs writeObj on an
 * AsyncTask. writeObj appends the objects so the whole file stays one continuous object stream.
 * queryAll reads the file back, accepting only HttpLogItem class descriptors, and clear empties
 * it. Subclasses decide in add when a batch is written.
 */
package com.jd.wxsq.frameworks.jzaop.dao.internal;

import android.os.AsyncTask;
import android.os.Environment;

import com.jd.wxsq.frameworks.jzaop.bean.HttpLogItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public abstract class ReportIoFile<T> {
    /**
     * File name inside the report directory given by getReportRoot.
     */
    private String mFileName;

    protected ReportIoFile(String fileName) {
        super();
        mFileName = fileName;
    }

    public abstract void add(T item);

    /**
     * FileWriter without append truncates the file to length 0. writeObj treats a 0-length file as
     * new, so the next batch starts with a fresh stream header.
     */
    public void clear() {
        try {
            File sdFile = new File(getReportRoot(), mFileName);
            FileWriter fw = new FileWriter(sdFile);
            fw.write("");
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询本地文件里存储的所有数据
     */
    @SuppressWarnings("unchecked")
    public List<T> queryAll() {
        // If the file is missing or unreadable, the result is an empty list. Objects read before
        // an error stay in the list.
        List<T> ls = new ArrayList<T>();
        FileInputStream fin = null;
        try {
            File sdFile = new File(getReportRoot(), mFileName);
            fin = new FileInputStream(sdFile);
            // Any class descriptor other than HttpLogItem makes the read fail with
            // InvalidClassException, which the catch below handles, ending the loop.
            ObjectInputStream in = new ObjectInputStream(fin) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!HttpLogItem.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Objects are read until the underlying file stream reports no bytes left.
            while (fin.available() > 0) {
                ls.add((T) in.readObject());
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ls;
    }

    /**
     * Synchronized on this instance, so background tasks for the same object append one at a time
     * and their batches do not interleave.
     */
    private synchronized void writeObj(List<T> items) {
        ObjectOutputStream os = null;
        FileOutputStream fo = null;
        try {
            boolean isexist = false;// 文件是否存在
            File sdFile = new File(getReportRoot(), mFileName);
            // Only a non-empty file counts as existing. An emptied file gets a complete new
            // header.
            if (sdFile.exists() && sdFile.length() > 0 ) {
                isexist = true;// 文件已存在
            }
            fo = new FileOutputStream(sdFile, true);
            os = new ObjectOutputStream(fo);
            if(isexist){// 如果文件已存在，则截掉新写入的4字节流头，续写原有对象流
                // A new ObjectOutputStream writes a 4-byte header as soon as it is built. Cutting
                // it off when appending leaves one header at the file start, which lets queryAll's
                // single ObjectInputStream read every batch in order.
                long pos =  fo.getChannel().position() - 4 ;  
                fo.getChannel().truncate(pos);  
                os.reset();
            }
            for (T item : items) {
                os.writeObject(item);
            }
            // Closing the object stream flushes its buffered bytes before the file stream is
            // closed in finally.
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inner class, so the background write calls writeObj on the enclosing instance and shares its
     * lock.
     */
    private class WriteDataAsyncTask extends AsyncTask<Void, Void, Object> {
        private List<T> mItems;

        public WriteDataAsyncTask(List<T> items) {
            mItems = items;
        }

        @Override
        protected Object doInBackground(Void... params) {
            writeOnBackground(mItems);
            return null;
        }

        /**
         * 写入文件
         *
         * @param items 要写入的数据
         */
        private void writeOnBackground(List<T> items) {
            try {
                writeObj(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void write(List<T> items) {
        // The copy decouples the background write from the caller's list, which the caller may
        // clear or change right away.
        List<T> listClone = new ArrayList<T>();
        listClone.addAll(items);

        new WriteDataAsyncTask(listClone).execute();
    }

    /**
     * 检测SD卡是否可用，决定数据存放在SD卡还是手机内部存储器：可用则返回外部存储根目录，否则返回内部数据目录
     */
    private static File getDataRoot() {
        // Returns the external storage directory if it is mounted, or if it exists and can be
        // written. Otherwise it returns the data directory. It returns null if any of these calls
        // throws.
        File file = null;
        try {
            if (Environment.getExternalStorageState().equals(
                            android.os.Environment.MEDIA_MOUNTED) ||
                            (Environment.getExternalStorageDirectory().exists() && Environment
                            .getExternalStorageDirectory().canWrite())) {

                file = Environment.getExternalStorageDirectory();
            } else {
                file = Environment.getDataDirectory();
            }
        } catch (Exception e) {
        }

        return file;
    }

    /**
     * root: <数据根目录>/com.jd.wxsq.app/
     */
    private static File getAppRoot() {
        File root = null;
        try {
            // The .nomedia file tells Android's media scanner to skip this directory. Any
            // exception while creating these makes the method return null.
            root = new File(getDataRoot(), "com.jd.wxsq.app");
            if (!root.exists()) {
                root.mkdirs();
            }

            File nomedia = new File(root, ".nomedia");
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (Exception e) {
            root = null;
        }

        return root;
    }

    /**
     * <数据根目录>/com.jd.wxsq.app/report/
     */
    private static File getReportRoot() {
        // When getAppRoot returns null, the File constructor treats "report" as a path relative to
        // the working directory. The directory is checked and, if needed, created on every call.
        File root = new File(getAppRoot(), "report");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

}
