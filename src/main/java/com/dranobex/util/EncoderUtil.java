/*
 * Turns strings into Base64 text and back with one DES key that the static block builds when the
 * class loads. encString runs UTF-8 bytes through encryptBytes and then Base64, and desString
 * reverses this with Base64 decoding, decryptBytes and UTF-8. Every failure is printed and
 * swallowed, so the byte helpers give null and the string methods fall back to the empty string
 * they start with.
 */
package com.dranobex.util;

import java.security.Key;
import java.security.SecureRandom;
import java.text.ParseException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.apache.commons.codec.binary.Base64;

public class EncoderUtil {
	private static String seed ="Error Message:";
	/**
	 * Stays null if the static block fails, and then Cipher.init throws in both helpers, which
	 * return null.
	 */
	private static Key key ;
	// 由固定种子生成DES密钥，保证每次生成的密钥相同
	static{
	    KeyGenerator keyGen;
		try {
			keyGen = KeyGenerator.getInstance("DES");
		    SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		    random.setSeed(seed.getBytes());
		    // Must come after setSeed so that the key bits are drawn from the seeded generator.
		    keyGen.init(random);
		    key = keyGen.generateKey();
		} catch (Exception e) {
			System.out.println("Error initializing EncoderUtil class. Cause:" + e);	
		}
	}
    private static byte[] decryptBytes(byte[] buffer) {
        byte[] rst = null;
        try {
            // A new Cipher is made on every call, and it must name the same transformation as
            // encryptBytes so that mode and padding agree when decrypting.
            javax.crypto.Cipher c1 = javax.crypto.Cipher.getInstance("DES");
            c1.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            rst = c1.doFinal(buffer);
        } catch (Exception e) {
		System.out.println("Error desCode Cause:" + e);
        }
        return rst;
    }

    private static byte[] encryptBytes(byte[] buffer) {
        byte[] rst = null;
        try {
            javax.crypto.Cipher c1 = javax.crypto.Cipher.getInstance("DES");
            c1.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            rst = c1.doFinal(buffer);
        } catch (Exception e) {
	           System.out.println("Error getEncCode  Cause:" + e);
        }
        return rst;
    }
    public static String desString(String desin) {
        String ret = "";
        Base64 b64 = new Base64();
        try {
            ret = new String(decryptBytes(b64.decode(desin)), "UTF8");
        } catch (Exception e) {
             System.out.println("Error desString Cause:" + e);	
        }
        return ret;
    }

    public static String encString(String enc) {
        String ret = "";
        Base64 b64 = new Base64();
        try {
            byte[] b = encryptBytes(enc.getBytes("UTF8"));
            ret = new String(b64.encode(b));
        } catch (Exception e) {
            System.out.println("Error encString  Cause:" + e);
        }
        return ret;
    }
	/**
	 * Round-trips a sample string and prints the ciphertext and then the decoded text.
	 */
	public static void main(String arg[]) throws ParseException {
		String encString = encString("sadfasdf");
		String b = desString(encString);
		System.out.println("\u7035\u55d8\u6783:"+encString);
		System.out.println("\u93c4\u5ea2\u6783:"+b);
	}

}
