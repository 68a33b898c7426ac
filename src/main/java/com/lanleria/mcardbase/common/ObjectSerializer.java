package com.lanleria.mcardbase.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public final class ObjectSerializer {
	
	/**
	 * Convert object to byte array
	 * @param object
	 * @return A byte array representation of the object
	 */
	public static byte[] serialize(Object object) {
		// Returns null on any failure, after reporting it. The byte array is taken after close so
		// that all buffered output is included.
		ObjectOutput os = null;
		byte[] result = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			os = new ObjectOutputStream(bos);
			os.writeObject(object);		
			os.close();
			result = bos.toByteArray();								
		} catch (Exception e) {
			com.b.a.f.a("Serialize", e);			
		}	
		return result;
	}
	
	/**
	 * Convert InputStream to an object (reconstitute)
	 * @param input
	 * @return Object
	 */
	public static Object deserialize(InputStream input)  {				
		// Returns null on failure, which cannot be told apart from a stored null. Closing the
		// stream also closes input.
		ObjectInputStream is = null;
		Object result = null;
		
		try {
			is = new ObjectInputStream(input);										
			result = is.readObject();
			is.close();
		} catch (Exception e) {
			com.b.a.f.a("Deserialize", e);			
		}
		
		return result;
	}	

}
