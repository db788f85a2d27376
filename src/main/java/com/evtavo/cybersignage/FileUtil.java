/*
 * Copies files and directory trees, and deletes them recursively. copyFile and copyDirectory call
 * each other: copyFile sends a directory to copyDirectory, which creates the target and walks the
 * children, and any file ends in copyTransfer, a channel-to-channel copy.
 */
package com.evtavo.cybersignage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

class FileUtil{
    /*
     * ファイルやディレクトリのコピー
     */
    static public void copyFile(File src,File dest) throws IOException{
         if(src.isDirectory()){
              copyDirectory(src, dest);
         }else{
              copyTransfer(src.getPath(),dest.getPath());
   }
    }
    /*
     * ファイルコピー
     */
    static public void copyTransfer(String srcPath,String destPath) throws IOException{
         FileChannel srcChannel=new FileInputStream(srcPath).getChannel();
         FileChannel destChannel=null;
         try{
              destChannel=new FileOutputStream(destPath).getChannel();
              // Transfers from position 0 for the source's full size in one call.
              srcChannel.transferTo(0, srcChannel.size(), destChannel);
         }finally{
              // The source closes first. destChannel stays null when opening the destination
              // throws, and the null check covers that case.
              srcChannel.close();
              if(destChannel!=null){
                   destChannel.close();
              }
         }
    }
    /*
     * ディレクトリコピー
     */
    static public void copyDirectory(File src,File dest)throws IOException{
         // When src is a file it is copied and nothing more is done.
         if (src.isFile()){
              copyFile(src,dest);
              return;
         }
         if(!dest.exists()){
              // mkdir creates only the last path level, so the parent of dest must already exist.
              dest.mkdir();
         }
    for(File ff:src.listFiles()){
             String name=ff.getName();
             if(name.equals(".")||name.equals("..")){
               continue;
             }

             // Builds the child path with "/" as the separator; for example, dest "/a/b" and child
             // "x.png" give "/a/b/x.png".
             File d2=new File(dest.getPath()+"/"+ff.getName());

             if(ff.isDirectory()){
                  copyDirectory(ff,d2);
         }else{
        copyFile(ff,d2);
             }
     }
    }
	/**
	 * Deletes children before their directory, because File.delete removes only empty directories.
	 * Every delete result is ignored.
	 */
	public static void delete(File f){
   		if(f.isDirectory()){
   			for(File ff:f.listFiles()){
   			delete(ff);
   		}
   	}
    f.delete();
	}

}
