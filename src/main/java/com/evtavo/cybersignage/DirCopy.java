package com.evtavo.cybersignage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public  class DirCopy {
	/**
	 * ファイルをバイナリコピーします。
	 * @param sFile コピー元ファイル
	 * @param tFile コピー先ファイル
	 * @return bool コピーの成否
	 * @exception IOException 例外
	 */
   public synchronized static boolean copyFileBinaly( File sFile, File tFile )
         throws IOException
   {
      // Stays false when the source is missing, so a missing file returns false instead of
      // throwing.
      boolean bool = false;
      if( sFile.exists() ){
         int iSize;
         byte[] buf = new byte[1024];
         BufferedInputStream in = new BufferedInputStream( new FileInputStream( sFile ));
         try {
            BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream(tFile));
            try {
               while((iSize = in.read( buf, 0, buf.length )) != -1 ){
                  out.write( buf, 0, iSize );
               }
            } finally {
               // Closing the output flushes the buffered tail; both streams close even if read or
               // write throws.
               out.close();
            }
         } finally {
            in.close();
         }
    
         bool = true; 
      }
      return bool;   
   }

	/**
	 * ディレクトリをコピーします。
	 * @param sDirectry		コピー元
	 * @param tDirectry		コピー先ディレクトリ
	 * @return
	 * @throws IOException 例外
	 */
   public synchronized static boolean copyDirectry( File sDirectry, File tDirectry )throws IOException {
      // A missing source or a plain file returns false without creating anything at the target.
      if( sDirectry.exists() && sDirectry.isDirectory() ){
    	  //存在するなら自動的に無視するようだ
    	  tDirectry.mkdirs();
    	  // Children are rebuilt from the parent path and name, so each recursive call copies one
    	  // level down.
    	  File[] files = sDirectry.listFiles(); 
    	  for(int i=0; files.length>i; i++) {
    		  if (files[i].isDirectory()) {  
    			  // The boolean result of the nested copy is ignored; true is returned even if a
    			  // child file was missing.
    			  copyDirectry(new File(sDirectry.toString(),files[i].getName()) , new File(tDirectry.toString(),files[i].getName()));
    		  }else {
    			  copyFileBinaly(new File(sDirectry.toString(),files[i].getName()) , new File(tDirectry.toString(),files[i].getName()));
    		  }
    		  
    	  }
          return true;
      }
	  return false;	
   }

	/**
	 * ディレクトリをコピーします。
	 * @param sDirectry		コピー元
	 * @param tDirectry		コピー先ディレクトリ
	 * @return bool 成否
	 * @throws IOException 例外
	 */
   public synchronized static boolean copyDirectry( String sDirectry, String tDirectry )throws IOException {
	   return ( copyDirectry(new File(sDirectry) , new File(tDirectry)));
   }
  
   /**
    * メインメソッドです。
	*/
    public static void main( String[] args ) {
		try{
			// Relative paths resolve against the working directory of the process.
			DirCopy.copyDirectry( new File("src"),new File("target"));
	    }
	   	catch( Exception e ) {
			 e.printStackTrace();
		}
    }
}
