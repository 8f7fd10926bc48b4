package com.brilerix.sdk.protocol.resource;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 资源下载请求协议
 * <p>包含了资源下载所需的各类参数
 */
public class ResourceDownloadReq extends EntityBase implements Cloneable
{
	/**
	 * These type codes go in the byte at tag 2. The same numbers are declared in
	 * ResourceUploadReq, so a change to one list should be made in both.
	 */
	public static final byte GROUP_CHAT_VOICE = 1;
	public static final byte PRIVATE_CHAT_VOICE = 2;
	public static final byte VOICE_TAG = 3;
	public static final byte HEAD_IMG_TAG = 4;
	public static final byte GROUP_CHAT_PIC = 21;
	public static final byte GROUP_CHAT_TEXT = 22;
	public static final byte PRIVATE_CHAT_PIC = 23;
	public static final byte PRIVATE_CHAT_TEXT = 24;
	public static final byte GROUP_CHAT_POSITION = 25;
	public static final byte PRIVATE_CHAT_POSITION = 26;
	public static final byte PONY_DA_VOICE = 31;

	/**
	 * readFrom passes each field to is.read, and the field's static type picks the overload.
	 * mResId must stay a String and mResType a byte.
	 */
	private int mServerId = 0;
	private String mResId = "";
	private byte mResType = 0;
	private int mSenderUserId = 0;
	private int mReceiverId = 0;
	private String mRemarks = "";

	/**
	 * 获取服务器 id
	 * @return 服务器 id
	 */
	public int getServerId()
	{
		return mServerId;
	}
	/**
	 * 设置服务器 id
	 * @param id 服务器 id
	 */
	public void setServerId(int id)
	{
		mServerId = id;
	}
	/**
	 * 设置资源 id
	 * @param id 资源 id
	 */
	public void setResId(String id)
	{
		mResId = id;
	}
	/**
	 * 获取资源 id
	 * @return 资源 id
	 */
	public String getResId()
	{
		return mResId;
	}
	/**
	 * 获取资源类型
	 * @return 资源类型
	 */
	public byte getResType()
	{
		return mResType;
	}
	/**
	 * 设置资源类型
	 * @param type 资源类型
	 */
	public void setResType(byte type)
	{
		mResType = type;
	}
	/**
	 * 获取资源接收者 id
	 * @return 资源接收者 id
	 */
	public int getReceiverId()
	{
		return mReceiverId;
	}
	/**
	 * 设置资源接收者 id
	 * @param id 资源接收者 id
	 */
	public void setReceiverId(int id)
	{
		mReceiverId = id;
	}
	/**
	 * 设置资源上传者 id
	 * @param id 资源上传者 id
	 */
	public void setSenderId(int id)
	{
		mSenderUserId = id;
	}
	/**
	 * 获取资源上传者 id
	 * @return 资源上传者 id
	 */
	public int getSenderId()
	{
		return mSenderUserId;
	}

	/**
	 * 返回hash值
	 * @return hash值
	 */
	@Override
	public int hashCode()
	{
		return 0;
	}

	/**
	 * clone方法
	 * @return 实例
	 */
	@Override
	public Object clone()
	{
		// super.clone copies each field. Every field here is a primitive or a String.
		Object object = null;
		try
		{
			object = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// If the clone is refused, this method returns null when assertions are disabled.
			assert(false);
		}

		return object;
	}

	/**
	 * 把资源下载请求写入到流中
	 * @param os 输出流
	 */
	@Override
	public void writeTo(SafOutputStream os)
	{
	}

	/**
	 * 把资源下载请求从流中读出
	 * @param is 输入流
	 */
	@Override
	public void readFrom(SafInputStream is)
	{
		// Tags 0 to 5 fix the layout, and every read passes true. Tag 3 is the sender here, while
		// in ResourceUploadReq tag 3 is the receiver. mRemarks at tag 5 has no accessor.
		mServerId = is.read(mServerId, 0, true);
		mResId = is.read(mResId, 1, true);
		mResType = is.read(mResType, 2, true);
		mSenderUserId = is.read(mSenderUserId, 3, true);
		mReceiverId = is.read(mReceiverId, 4, true);
		mRemarks = is.read(mRemarks, 5, true);
	}
}
