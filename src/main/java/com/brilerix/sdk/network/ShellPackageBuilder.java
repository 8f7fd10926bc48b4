/*
 * Converts between ShellPackage objects and the binary wire layout. The create methods fill a
 * package with the V2 header and the current account's user id and security key. packShellPackage
 * writes big-endian bytes whose flag byte marks which optional fields follow. The byte-array
 * unpack reads those fields back in the same order, while the Shell overloads copy header fields
 * that were already parsed.
 */
package com.brilerix.sdk.network;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafOutputStream;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ShellPackageBuilder {
	private static final String TAG = "ShellPackageBuilder";
	
	/**
	 * packageId is a short, so ids are limited to short range; the entity is serialized later in
	 * packShellPackage, and body and bodyLen stay unset.
	 */
	public static ShellPackage createShellPackage(int cmd, short packageId, EntityBase entity) {
		ShellPackage sp = new ShellPackage(); 
		sp.setPackageHeader(ShellPackage.V2_X_HEADER);
		sp.setUserId(AccountInformation.getInstance().getUserId());
		sp.setCmd(cmd);
		sp.setSecurityKey(AccountInformation.getInstance().getSecurity());
		sp.setPackageId(packageId);
		sp.setEntity(entity);
		
		return sp;
	}
	
	/**
	 * The raw body is stored together with its length; a null body leaves both at their defaults.
	 */
	public static ShellPackage createAuthShellPackage(int cmd, short packageId, byte[] body) {
		ShellPackage sp = new ShellPackage(); 
		sp.setPackageHeader(ShellPackage.V2_X_HEADER);
		sp.setUserId(AccountInformation.getInstance().getUserId());
		sp.setCmd(cmd);
		sp.setSecurityKey(AccountInformation.getInstance().getSecurity());
		sp.setPackageId(packageId);
		if (body != null) {
			sp.setBody(body);
			sp.setBodyLen(body.length);
		}
		
		return sp;
	}
	
	/**
	 * Returns null for a null package. The layout is header(2), cmd(2), flag(1), then userId(4),
	 * packageId(2) and securityKey(4), each only when non-zero, then length(4) plus body when an
	 * entity is set. Example: user 7, package 3, key 0, no entity gives 11 bytes with flag 0x30.
	 */
	public static byte[] packShellPackage(ShellPackage sp) {
		byte[] retBytes = null;
		
		if (sp == null) {
			retBytes = null;
		} else {
			byte[] bodyBytes = null;
			// The size is accumulated field by field so the buffer is exact and bb.array() carries
			// no spare bytes.
			int bufferSize = 5;									//pack header(2) + cmd(2) + flag(1)
			byte packageFlag = 0;
			boolean bUserId = false;
			boolean bPackageId = false;
			boolean bSecurityKey = false;
			boolean bBodyLen = false;
			
			if (sp.getUserId() != 0) {
				bufferSize += 4;
				packageFlag |= 0x10;
				bUserId = true;
			}
			
			if (sp.getPackageId() != 0) {
				bufferSize += 2;
				packageFlag |= 0x20;
				bPackageId = true;
			}
			
			if (sp.getSecurityKey() != 0) {
				bufferSize += 4;
				packageFlag |= 0x40;
				bSecurityKey = true;
			}
			
			// The entity is serialized once here; its byte count feeds both the buffer size and
			// the length field.
			if (sp.getEntity() != null) {
				SafOutputStream sos = new SafOutputStream();
				sp.getEntity().writeTo(sos);
				bodyBytes = sos.toByteArray();
				
				bufferSize += 4 + bodyBytes.length;
				packageFlag |= 0x80;
				bBodyLen = true;
			}
			
			if (sp.getCompressedFlag()) {
				packageFlag |= 0x02;
			}
			
			// ByteBuffer defaults to big-endian, so multi-byte fields go out most significant byte
			// first.
			ByteBuffer bb = ByteBuffer.allocate(bufferSize);
			
			bb.putShort(sp.getPackageHeader());
			// Only the low 16 bits are written; cmd 65535 goes out as 0xFFFF and the unpack mask
			// restores 65535.
			bb.putShort((short) sp.getCmd());
			bb.put(packageFlag);
			if (bUserId) {
				bb.putInt(sp.getUserId());
			}
			if (bPackageId) {
				bb.putShort((short) sp.getPackageId());
			}
			if (bSecurityKey) {
				bb.putInt(sp.getSecurityKey());
			}
			if (bBodyLen) {
				bb.putInt(bodyBytes.length);
				bb.put(bodyBytes);
			}
			
			retBytes = bb.array();
		}
		
		return retBytes;
	}
	
	/*
	 * decompose the package 
	 */
	public static int unpackShellPackage(byte[] streams, ShellPackage sp) {
		// Reads fields in the same order packShellPackage writes them; fields set before a failure
		// remain in sp.
		int result;
		
		if ((streams == null) || (sp == null) || (streams.length <= 0)) {
			result = 103;		//package is nil
		} else {
			// Starting at 104 means any BufferUnderflowException from a short buffer leaves that
			// code as the result.
			result = 104;			//unpack shell package failed.
			
			try{
				ByteBuffer bb = ByteBuffer.wrap(streams);
				
				sp.setPackageHeader(bb.getShort());					//pack header
				// The header is read first, and a mismatch stops parsing before any other field is
				// touched.
				if (sp.getPackageHeader() != ShellPackage.V2_X_HEADER) {
					result = 101;		//package header mis-match
				} else {
					// getShort is signed; the mask maps it back to the range 0..65535.
					sp.setCmd(bb.getShort() & 0xFFFF);				//cmd
					byte flag = bb.get();							//flag
					if (getUserIdFlag(flag) != 0) {					//user id
						sp.setUserId(bb.getInt());
					}
					
					if (getPackageIdFlag(flag) != 0) {				//package id
						// The package id stays signed, so 0xFFFF reads back as -1, which equals
						// SERVER_PUSH_ID.
						sp.setPackageId(bb.getShort());
					}
					
					if (getSecurityKeyFlag(flag) != 0) {			//security key
						sp.setSecurityKey(bb.getInt());
					}
					
					if (getBodyFlag(flag) != 0) {
						sp.setBodyLen(bb.getInt());
						// A negative or oversized length is routed into the underflow path, so the
						// result stays 104 instead of a huge allocation or a
						// NegativeArraySizeException.
						if (sp.getBodyLen() < 0 || sp.getBodyLen() > bb.remaining()) {
							throw new BufferUnderflowException();
						}
						byte[] body = new byte[sp.getBodyLen()];
						bb.get(body);
						
						sp.setBody(body);
					}
					
					getZipFlag(flag);
					
					// Bytes left after the body are not checked, so extra trailing data still
					// yields success.
					result = 100; 					//unpack shell package success.
				}
			} catch(BufferUnderflowException e) {
				;
			}
		}
		
		return result;
	}
	
	/**
	 * Copies every Shell header field into a new package without checking the header; the body is
	 * kept by reference.
	 */
	public static synchronized ShellPackage unpackShellPackage(Shell shell, byte[] body) {
		ShellPackage sp = new ShellPackage();
		
		sp.setPackageHeader(shell.getPackageHeader());		//pack header
		sp.setCmd(shell.getCmd());							//cmd
		sp.setFlag(shell.getFlag());						//flag
		sp.setUserId(shell.getUserId());					//user id
		sp.setPackageId(shell.getPackageId());				//package id
		sp.setSecurityKey(shell.getSecurityKey());			//security key
		sp.setBodyLen(shell.getBodyLen());					//body len
		sp.setBody(body);									//go serialize later
		
		return sp;
	}
	
	/**
	 * Same copy as the overload above, but into the caller's sp and only when the header matches;
	 * on 101, sp is left untouched.
	 */
	public static synchronized int unpackShellPackage(Shell shell, byte[] body, ShellPackage sp) {
		int result;
		
		if (shell.getPackageHeader() != ShellPackage.V2_X_HEADER) {
			result = 101;		//package header mis-match
		} else {
			sp.setPackageHeader(shell.getPackageHeader());		//pack header
			sp.setCmd(shell.getCmd());							//cmd
			sp.setFlag(shell.getFlag());						//flag
			sp.setUserId(shell.getUserId());					//user id
			sp.setPackageId(shell.getPackageId());				//package id
			sp.setSecurityKey(shell.getSecurityKey());			//security key
			sp.setBodyLen(shell.getBodyLen());					//body len
			sp.setBody(body);									//go serialize later
			
			result = 100;
		}
		
		return result;
	}
	
	/**
	 * Returns null when bodyLen <= 0; otherwise it casts the package's entity, which throws
	 * ClassCastException for another type, and replaces body and bodyLen with that entity's bytes.
	 */
	public static CommonRespEntity unpackCommonEntity(ShellPackage sp) {
		CommonRespEntity entity = null;
		
		if (sp.getBodyLen() <= 0) {
			return null;
		}
	
		entity = (CommonRespEntity) sp.getEntity();
		
		sp.setBodyLen(entity.toByteArray().length);
		sp.setBody(entity.toByteArray());
		
		return entity;
	}
	
	/**
	 * Each flag getter returns the masked bit, where non-zero means set: flag 0xB0 gives user id
	 * 0x10, package id 0x20, body 0x80 and security key 0.
	 */
	public static int getSourceFlag(byte flag) {
		return flag & 0x01;
	}
	
	public static int getZipFlag(byte flag) {
		return flag & 0x02;
	}
	
	public static int getPackageIdFlag(byte flag) {
		return flag & 0x20;
	}
	
	public static int getSecurityKeyFlag(byte flag) {
		return flag & 0x40;
	}
	
	public static int getBodyFlag(byte flag) {
		return flag & 0x80;
	}
	
	public static int getUserIdFlag(byte flag) {
		return flag & 0x10;
	}
}
