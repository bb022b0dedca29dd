/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or null
 * if the MD5 algorithm is unavailable.
 */
package cn.evledex.framework.coder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *文件描述：MD5加密
 */
public class Md5Coder{

    public final static String md5Hex( String src ){
        try{
            MessageDigest dig = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset.
            byte[] digest = dig.digest( src.getBytes() );
            StringBuffer sb = new StringBuffer();
            for( int i = 0; i < digest.length; i++ ){
                // Masking with 0xFF stops negative bytes from sign-extending, so -1 gives "ff"; a
                // byte such as 0x0A gives "a", so a leading "0" keeps every byte at two digits.
                if( Integer.toHexString( digest[i]&0xFF ).length() == 1 ){
                    sb.append( "0" ).append( Integer.toHexString( digest[i]&0xFF ));
                }else{
                    sb.append( Integer.toHexString( digest[i]&0xFF ));
                }
            }
            return sb.toString();

        }catch( NoSuchAlgorithmException e ){
            e.printStackTrace();
        }
        return null;
    }
}
