package com.brilerix.sdk.protocol.resource;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 资源上传请求协议
 * <p>包含了资源上传所需的各类参数
 */
public class ResourceUploadReq extends EntityBase implements Cloneable
{
	/**
	 * Codes 1 to 31 match ResourceDownloadReq. 32 and 33 exist only in this class.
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
	public static final byte PONY_DA_TEXT = 32;
	public static final byte PONY_DA_PIC = 33;

	/**
	 * mRequestId is kept only on this object, because writeTo sends tags 0 to 4 and it is not
	 * among them.
	 */
	private int mServerId = 0;
	private String mResId = "";
	private byte mResType = 0;
	private int mReceiverId = 0;
	private String mRemarks = "";
	private String mRequestId = "";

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
	 * 设置请求 id
	 * @param id 请求 id
	 */
	public void setRequestId(String id)
	{
	    mRequestId = id;
	}
	/**
	 * 获取请求 id
	 * @return 请求 id
	 */
	public String getRequestId()
	{
	    return mRequestId;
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
	 * 更新备注信息，包括上传语音的有效性
	 * @param remark 备注信息
	 */
	public void setRemarks(String remark)
	{
		// The voice validity flag carried here follows the actiontype values described in
		// ResourceRemarkJson.
		mRemarks = remark;
	}
	/**
	 * 获取备注信息
	 * @return 备注信息
	 */
	public String getRemarks()
	{
		return mRemarks;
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
		Object object = null;
		try
		{
			// super.clone copies each field. All fields are primitives or Strings.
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
	 * 把资源上传请求写入到流中
	 * @param os 输出流
	 */
	@Override
	public void writeTo(SafOutputStream os)
	{
		// The receiver decodes by tag, so renumbering any write breaks it. There is no sender
		// field, so tag 3 here holds the receiver, while the download request uses tag 3 for the
		// sender.
		os.write(mServerId, 0);
		os.write(mResId, 1);
		os.write(mResType, 2);
		os.write(mReceiverId, 3);
		os.write(mRemarks, 4);
	}

	/**
	 * 把资源上传请求从流中读出
	 * @param is 输入流
	 */
	@Override
	public void readFrom(SafInputStream is)
	{
	}
}
