/*
 * Stores items of the subclass's type argument as Java-serialized objects in a named file under a
 * "report" directory, on external storage or the data directory. Subclasses decide when to call
 * write, which copies the batch and appends it on an AsyncTask through the synchronized writeObj.
 * queryAll reads every object back and accepts only the type argument's class. clear empties the
 * file. Because writes are asynchronous, a queryAll right after write may not yet see that batch.
 */
package com.jd.wxsq.jzaop.dao.internal;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class ReportIoFile<T> {
    private String mFileName;

    
    
    protected ReportIoFile(String fileName){ 
    	mFileName = fileName;
    }

    
    public void clear(){
    	 try{
	    	// A FileWriter opened without append cuts the file to zero bytes, and creates it if it
	    	// is missing.
	    	File sdFile  = new File(getReportRoot(), mFileName);
	        FileWriter fw = new FileWriter(sdFile);
	        fw.write("");
	        fw.close();
    	 }catch(Exception e){
    		 e.printStackTrace();
    	 }
    }
        
    
    public abstract void add(T item);
    

    public List<T> queryAll(){
    	List<T> ls=new ArrayList<T>();
    	FileInputStream fin = null;
    	try {
	        File sdFile  = new File(getReportRoot(), mFileName);
	        
	        // Taken from the subclass's generic superclass; ReportNetFile, for example, yields
	        // HttpLogItem. It is null when the argument is not a concrete class, and then every
	        // read is refused.
	        final Class<?> itemType = getItemType();
	        fin  = new FileInputStream(sdFile);  
	        ObjectInputStream in = new ObjectInputStream(fin) {
	            @Override
	            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
	                // Only a class descriptor with exactly the type argument's name resolves. Any
	                // other descriptor makes readObject throw.
	                if (itemType == null || !itemType.getName().equals(desc.getName())) {
	                    throw new InvalidClassException(desc.getName(), "unexpected class in report file");
	                }
	                return super.resolveClass(desc);
	            }

	            @Override
	            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
	                throw new InvalidClassException("proxy", "unexpected class in report file");
	            }
	        };    
	                 
	        // Reading until available() hits zero works because each batch extends a single stream
	        // once writeObj trims the extra header.
	        while (fin.available()>0){
	            T mStudent = (T) in.readObject(); 
	            ls.add(mStudent);
	        } 
	        in.close();
	        return ls;
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		if (fin != null) {
    			try {
    				fin.close();
    			} catch (IOException ignored) {
    			}
    		}
    	}
    	
    	return ls;
    }
    
    private Class<?> getItemType() {
        // Reads the actual type argument of the concrete subclass. For example,
        // ReportIoFile<HttpLogItem> gives HttpLogItem.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    private synchronized void writeObj(List<T> ls){
        boolean isexist=false;
        try {
	        File sdFile  = new File(getReportRoot(), mFileName);
	        // A non-empty file already begins with a stream header.
	        if(sdFile.exists() && sdFile.length()>0){
	            isexist=true;
	        }
	        // Append mode keeps the batches that were written earlier.
	        FileOutputStream fo  = new FileOutputStream(sdFile,true);
	        
	        ObjectOutputStream os = new ObjectOutputStream(fo);
	        
	        // Appending to an existing stream: drop the 4-byte header the new ObjectOutputStream just wrote
	        if(isexist){
	        	// Constructing an ObjectOutputStream writes a 4-byte magic-and-version header, so
	        	// moving back 4 bytes from the end removes just that header.
	        	long pos=fo.getChannel().position()-4;
	        	fo.getChannel().truncate(pos);
	        	// Tell the reader to drop its back-references, matching this stream's fresh numbering.
	        	os.reset();
	        }
	 
	        for (T st : ls) {  
	            os.writeObject(st);  
	        }  
	        os.close();  
        } catch (IOException e) {  
                 e.printStackTrace();  
        }   	
    	
    }
    
    /**
     * Copies the items so the caller can clear its own list at once. The write happens later on
     * the AsyncTask executor, and failures are only printed.
     */
    public void write(List<T> items) {
        List<T> list = new ArrayList<T>();
        list.addAll(items);
        new WriteDataAsyncTask(list).execute();
    }

    private class WriteDataAsyncTask extends AsyncTask<Void, Void, Object>{
        private List<T> mItems;

        public WriteDataAsyncTask(List<T> items) {
            mItems = items;
        }

        private void writeOnBackground(List<T> items) {
            try {
                writeObj(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            writeOnBackground(mItems);
            return null;
        }
    }


    private static File getDataRoot() {
        File root = null;
        try {
            // External storage is used when it is mounted, or when its directory exists and is
            // writable; otherwise the data directory is used. An exception leaves root null.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    || (Environment.getExternalStorageDirectory().exists() && Environment.getExternalStorageDirectory().canWrite())) {
                root = Environment.getExternalStorageDirectory();
            } else {
                root = Environment.getDataDirectory();
            }
        } catch (Exception e) {
        }

        return root;
    }

    private static File getAppRoot() {
        File root = null;
        try {
            // If getDataRoot returned null, a File with a null parent resolves relative to the
            // process working directory.
            root = new File(getDataRoot(), "com.jd.wxsq.app");
            if (!root.exists()) {
                root.mkdirs();
            }

            // On Android, a .nomedia file tells media scanners to skip this directory.
            File nomedia = new File(root, ".nomedia");
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (Exception e) {
            // Any failure, such as createNewFile throwing, returns null. getReportRoot then builds
            // a relative "report" path.
            root = null;
        }

        return root;
    }

    private static File getReportRoot() {
        // The result of mkdirs is not checked. If it fails, the later file opens throw and their
        // callers catch the exception.
        File root = new File(getAppRoot(), "report");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }    
}
