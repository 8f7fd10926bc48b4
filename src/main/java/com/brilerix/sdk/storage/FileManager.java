/*
 * Resolves and creates the directory tree the SDK writes to, all under a "PonyDaDa" folder on a
 * storage root that is chosen once and cached in static fields. getExtSDCardPaths supplies the
 * candidate roots: primary external storage first, then writable mount points parsed from the
 * output of the mount command. getInternalRootPath takes the first candidate, getExternalRootPath
 * takes the second, and getRootPath prefers the first. Each folder getter appends its subfolder to
 * getRootPath and creates it on demand. Some getters return null when creation fails; others
 * return the path whether or not mkdirs succeeded. getSdcardAvailByte reports the free space on
 * the file system holding that root.
 */
package com.brilerix.sdk.storage;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.brilerix.sdk.utils.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理器
 */
public class FileManager 
{
    private final static String TAG = "FileManager";
    /**
     * Chosen storage root, without the app folder. An empty value means no root has been resolved
     * yet, so getRootPath searches again on its next call.
     */
    private static String ROOT_DIR = ""; // 根目录
    /**
     * Caches of the first and second candidate roots. getRootPath fills them, and the two getters
     * return them without rescanning once they are set.
     */
    private static String INTERNAL_ROOT_DIR = "";
    private static String EXTERNAL_ROOT_DIR = "";
    private static final String ROOT = "PonyDaDa"; // 应用文件根目录命名
    private static final String DATABSAE = "db"; // 数据库存放目录
    private static final String VOICE = "voice"; // voice文件夹
    private static final String ADVICE = "Advice"; // 意见反馈目录
    private static final String CONFIG = "Config"; // 配置文件目录
    private static final String USERINFO = "userInfo"; //个人信息目录
    private static final String DRIVE_VIDEO = "DriveVideo";
    public static final String NAVI_CONFIG = "navi.cfg"; // 导航配置文件名
    
	
    /**
     * 删除文件
     * 
     * @param filePath 文件路径 
     */
    public static void deleteFile(String filePath){
    	
    	File file = new File(filePath); 
		// Deletes only when the path exists. The boolean returned by delete is discarded.
		if (file.exists()){
			file.delete();
		}
    }


	
    /**
     * 获取内/外部存储器根目录
     * 
     * @return
     */
    public static String getRootPath() 
    {
        // Fast path once a root is stored: the same prefix is rebuilt without scanning mounts,
        // e.g. ROOT_DIR "/storage/emulated/0" gives "/storage/emulated/0/PonyDaDa/".
        if (!StringUtil.isNullOrEmpty(ROOT_DIR))
        {
            return ROOT_DIR + "/" + ROOT + "/";
        }
        
        // Resolution order: the internal (first) candidate wins, and the external one is queried
        // only when no internal candidate exists. Each result is kept in its own cache field.
        INTERNAL_ROOT_DIR = getInternalRootPath();
        
        if (!StringUtil.isNullOrEmpty(INTERNAL_ROOT_DIR))
        {
            ROOT_DIR = INTERNAL_ROOT_DIR;
        }
        else
        {
            // If this is also empty, ROOT_DIR stays empty and the method returns "/PonyDaDa/". The
            // next call then rescans from the start.
            EXTERNAL_ROOT_DIR = getExternalRootPath();
            
            ROOT_DIR = EXTERNAL_ROOT_DIR;
        }
        
        return ROOT_DIR + "/" + ROOT + "/";
    }
    
    /**
     * 获取内部存储器根目录
     * 
     * @return
     */
    public static String getInternalRootPath()
    {
        // Returns the cache that getRootPath fills. This method never stores what it finds itself,
        // so each uncached call runs the mount scan again.
        if (!StringUtil.isNullOrEmpty(INTERNAL_ROOT_DIR))
        {
            return INTERNAL_ROOT_DIR;
        }
        
        List<String> pathlist = getExtSDCardPaths();
        
        if(pathlist.size() > 0)
        {
            // Index 0 is the primary external storage directory when it is mounted and writable.
            // Otherwise it is the first mount point that passed the scan.
            return pathlist.get(0);  //第一个是内置存储
        }
        
        return "";
    }
    
    /**
     * 获取外部存储器根目录
     * 
     * @return
     */
    public static String getExternalRootPath()
    {
        if (!StringUtil.isNullOrEmpty(EXTERNAL_ROOT_DIR))
        {
            return EXTERNAL_ROOT_DIR;
        }
        
        List<String> pathlist = getExtSDCardPaths();
        
        // Needs at least two candidates. With one or none, an empty string is returned.
        if(pathlist.size() > 1)
        {
            return pathlist.get(1);  //第二个开始的是外置存储
        }
        
        return "";
    }
    
    
    /**
     * 获取路书视频文件路径
     *
     * @return
     */
    public static String getDriveVideoPath()
    {
        String videoPathString = null;

        String rootPath = getRootPath();
        if (rootPath != null)
        {
            videoPathString = rootPath + DRIVE_VIDEO + "/";
            File videoPath = new File(videoPathString);
            // Getters in this style return null when the directory is missing and mkdirs fails, so
            // callers must check the result before building file names on it. An existing
            // directory skips mkdirs entirely.
            if (!videoPath.exists() && !videoPath.mkdirs())
            {
                videoPathString = null;
            }
        }

        return videoPathString;
    }

    /**
     * 获取配置文件存放路径
     * 
     * @return
     */
    public static String getConfigPath()
    {
        String configPathString = null;

        String rootPath = getRootPath();
        if (rootPath != null)
        {
            configPathString = rootPath + CONFIG + "/";
            File configPath = new File(configPathString);
            if (!configPath.exists() && !configPath.mkdirs())
            {
                configPathString = null;
            }
        }

        return configPathString;
    }

    /**
     * 个人用户信息文件文件夹
     * 
     * @return
     */
    public static String getUserPersonalFolder(long userId, String subFolder)
    {
        String userInfoPathString = null;

        String rootPath = getRootPath();
        if (rootPath != null)
        {
            String userId2 = userId + "";

            // Per-user folder keyed by the decimal user id, e.g. userId 42 gives
            // "<root>userInfo/42/".
            userInfoPathString = rootPath + USERINFO + "/" + userId2 + "/";
            File userInfoPath = new File(userInfoPathString);
            if (!userInfoPath.exists() && !userInfoPath.mkdirs())
            {
                userInfoPathString = null;
            }
        }

        return userInfoPathString;
    }

    /**
     * 数据库文件夹
     * 
     * @return 返回数据库路径
     */
    public static String getDataBasePath()
    {
        String dataBaseString = null;

        String rootPath = getRootPath();
        if (rootPath != null)
        {
            dataBaseString = rootPath + DATABSAE + "/";
            File databasePath = new File(dataBaseString);
            if (!databasePath.exists() && !databasePath.mkdirs())
            {
                dataBaseString = null;
            }
        }

        return dataBaseString;
    }

    /**
     * 获取应用程序缓存路径
     * 
     * @return
     */
    public static String getCachePath()
    {
        // Getters in this style ignore the result of mkdirs and return the path in every case. If
        // creation fails, the directory will be absent when the caller writes to it.
        String cachePathString = getRootPath() + "cache/";
        File cachePathFile = new File(cachePathString);

        if (!cachePathFile.exists())
        {
            cachePathFile.mkdirs();
        }

        return cachePathString;
    }

    /**
     * 获取截图存放路径
     * 
     * @return
     */
    public static String getCapturePath()
    {
        String capturePathString = getRootPath() + "capture/";

        File cachePathFile = new File(capturePathString);

        if (!cachePathFile.exists())
        {
            cachePathFile.mkdirs();
        }

        return capturePathString;
    }

    /**
     * 获取流量统计文件路径
     * 
     * @return
     */
    public static String getFlowmeter()
    {
        String flowmeterPathString = getRootPath() + "flowmeter/";

        File cachePathFile = new File(flowmeterPathString);

        if (!cachePathFile.exists())
        {
            cachePathFile.mkdirs();
        }

        return flowmeterPathString;
    }

    /**
     * 获取日志路径
     * 
     * @return
     */
    public static String getLogPath()
    {
        String logPathString = getRootPath() + "log/";

        File logPathFile = new File(logPathString);

        if (!logPathFile.exists())
        {
            logPathFile.mkdirs();
        }

        // Logs the absolute log directory at verbose level on each call.
        Log.v(TAG, "log dir = " + logPathFile.getAbsolutePath());

        return logPathString;
    }

    /**
     * 获得发送语音路径
     * */
    public static String getVoiceSendPath()
    {
        // mkdirs also creates the intermediate voice folder when it is missing.
        String voiceSendString = getRootPath() + "voice/send/";
        File voicePath = new File(voiceSendString);
        if (!voicePath.exists())
        {
            voicePath.mkdirs();
        }

        return voiceSendString;
    }

    /**
     * 获得接收语音路径
     * */
    public static String getVoiceReceivePath()
    {
        String voiceReceiveString = getRootPath() + "voice/receive/";
        File voicePath = new File(voiceReceiveString);
        if (!voicePath.exists())
        {
            voicePath.mkdirs();
        }

        return voiceReceiveString;
    }

    /**
     * 获得群聊发送语音路径
     * */
    public static String getGroupChatVoiceSendPath()
    {
        // Resolves to the same directory as getVoiceSendPath, so group-chat and general sent voice
        // files share one folder.
        String voiceSendString = getRootPath() + "voice/send/";
        File voicePath = new File(voiceSendString);
        if (!voicePath.exists())
        {
            voicePath.mkdirs();
        }

        return voiceSendString;
    }

    /**
     * 获得群聊接收语音路径
     * */
    public static String getGroupChatVoiceReceivePath()
    {
        // Same directory as getVoiceReceivePath.
        String voiceReceiveString = getRootPath() + "voice/receive/";
        File voicePath = new File(voiceReceiveString);
        if (!voicePath.exists())
        {
            voicePath.mkdirs();
        }

        return voiceReceiveString;
    }

    /**
     * 获得pondy接收语音路径
     * */
    public static String getPonyDaVoiceReceivePath()
    {
        // The ponyda and privatechat folders are nested under the voice folder that getVoicePath
        // returns.
        String voiceSendString = getRootPath() + "voice/ponyda/receive/";
        File voicePath = new File(voiceSendString);
        if (!voicePath.exists())
        {
            voicePath.mkdirs();
        }

        return voiceSendString;
    }

    /**
     * 获得pondy发送语音路径
     * */
    public static String getPonyDaVoiceSendPath()
    {
        String voiceReceiveString = getRootPath() + "voice/ponyda/send/";
        File voicePath = new File(voiceReceiveString);
        if (!voicePath.exists())
        {
            voicePath.mkdirs();
        }

        return voiceReceiveString;
    }

    /**
     * 获得私聊消息接收语音路径
     * */
    public static String getPrivateChatReceivePath()
    {
        String receivePrivateChatPathString = getRootPath() + "voice/privatechat/receive/";
        File receivePrivateChatPath = new File(receivePrivateChatPathString);
        if (!receivePrivateChatPath.exists())
        {
            receivePrivateChatPath.mkdirs();
        }

        return receivePrivateChatPathString;
    }

    /**
     * 获得私聊消息发送语音路径
     * */
    public static String getPrivateChatSendPath()
    {
        String sendPrivateChatPathString = getRootPath() + "voice/privatechat/send/";
        File sendPrivateChatPath = new File(sendPrivateChatPathString);
        if (!sendPrivateChatPath.exists())
        {
            sendPrivateChatPath.mkdirs();
        }

        return sendPrivateChatPathString;
    }

    public static String getVoiceTagPath()
    {
        // A top-level folder beside voice, not inside it.
        String voicetagPathString = getRootPath() + "voiceTag/";
        File voicetagPath = new File(voicetagPathString);
        if (!voicetagPath.exists())
        {
            voicetagPath.mkdirs();
        }

        return voicetagPathString;
    }

    /**
     * 意见反馈文件夹
     * 
     * @return
     */
    public static String getAdvicePath()
    {
        String adviceString = null;

        String rootPath = getRootPath();
        if (rootPath != null)
        {
            adviceString = rootPath + ADVICE + "/";
            File advicePath = new File(adviceString);
            if (!advicePath.exists() && !advicePath.mkdirs())
            {
                adviceString = null;
            }
        }

        return adviceString;
    }
    
    public static String getVoicePath()
    {
        String voiceString = null;

        String rootPath = getRootPath();
        if (rootPath != null)
        {
            voiceString = rootPath + VOICE + "/";
            File voicePath = new File (voiceString);
            if (!voicePath.exists() && !voicePath.mkdirs())
            {
                voiceString = null;
            }
        }

        return voiceString;
    }
    
    /**
     * 聊天文件文件夹
     * 
     * @return
     */
    public static String getChatPath()
    {
        String adviceString = null;

        String rootPath = getRootPath();
        if (rootPath != null)
        {
            adviceString = rootPath + "chat/";
            File advicePath = new File(adviceString);
            if (!advicePath.exists() && !advicePath.mkdirs())
            {
                adviceString = null;
            }
        }

        return adviceString;
    }
    
    
    /**
     * 获取用户默认位置路径
     * 
     * @param userId
     * @return
     */
    public static String getUserLocal(int userId)
    {
        String userLocalString = null;

        String rootPath = getRootPath();
        if (rootPath != null)
        {
            // "User" is a different folder from the "userInfo" one used by getUserPersonalFolder,
            // e.g. userId 7 gives "<root>User/7/".
            userLocalString = rootPath + "User/" + userId + "/";

            File userLocalPath = new File(userLocalString);
            if (!userLocalPath.exists() && !userLocalPath.mkdirs())
            {
                userLocalString = null;
            }
        }

        return userLocalString;
    }
    
    /**
     * 取SD卡的剩余空间
     * 
     * @return
     */
    public static float getSdcardAvailByte()
    {

        // Measures the file system that holds the app root. The root is created first because
        // StatFs needs an existing path, and 0 is returned when it can't be created.
        String rootPath = getRootPath();

        long blockSize, availCount;

        double availSize;

        float availSizeFloat;

        File rootFile = new File(rootPath);
        if (!rootFile.exists() && !rootFile.mkdirs())
        {
            return 0;
        }

        // 取得sdcard文件路径
        StatFs sf = new StatFs(rootPath);
        // 获取单个数据块的大小(Byte)
        blockSize = sf.getBlockSize();
        // 获取可用的数据块数量
        availCount = sf.getAvailableBlocks();
        // Free bytes converted to megabytes: 4096-byte blocks × 262144 free blocks = 1073741824
        // bytes, then /1024/1024 gives 1024.0. The product is computed in long before the float
        // divisions.
        availSize = blockSize * availCount /1024.0f/1024.0f;
        
        // Rounds to one decimal by formatting and parsing back, e.g. 1023.96 becomes "1024.0" and
        // then 1024.0f.
        DecimalFormat df=new DecimalFormat("0.0");//格式化小数  
        String strTmp=df.format(availSize); 
        availSizeFloat = Float.parseFloat(strTmp);
        
        return availSizeFloat;
    }

    
    /**
     * 获取存储照片的SD卡上的文件夹
     * 
     * @return
     */
    public static String getPhotoNoteFile()
    {
        String photoNoteString = null;

        String rootPath = getRootPath();
        if (rootPath != null)
        {
            photoNoteString = rootPath + "photoNote/";

            File photoNotePath = new File(photoNoteString);
            if (!photoNotePath.exists() && !photoNotePath.mkdirs())
            {
                photoNoteString = null;
            }
        }

        return photoNoteString;
    }

    /**
     * Gets the extSDCard paths
     * @return A list of external SD card paths.
     */
    public static List<String> getExtSDCardPaths() 
    {
        // Candidate order matters to callers, because index 0 is read as the internal root and
        // index 1 as the external root.
        List<String> paths = new ArrayList<String>();
        
        String extFileStatus  = Environment.getExternalStorageState();
        File extFile = Environment.getExternalStorageDirectory();
        
        // Primary storage counts only when it is mounted and is a writable directory. Otherwise it
        // is left out and index 0 comes from the mount scan.
        if(extFileStatus.equals(Environment.MEDIA_MOUNTED)
                && extFile.exists() && extFile.isDirectory() 
                && extFile.canWrite() )
        {
            paths.add(extFile.getAbsolutePath());
        }
        
        Process p = null;
        BufferedReader br = null;
        
        try 
        {
            // Reads the mount command's output line by line, one mounted file system per line.
            p = Runtime.getRuntime().exec("mount");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) 
            {
                // Keeps lines that mention fat, fuse or storage, then drops any line containing
                // one of the listed words anywhere, including in device names or mount options.
                if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) 
                {                   
                    if(!line.contains("secure") && 
                        !line.contains("asec") && 
                        !line.contains("firmware") && 
                        !line.contains("shell") && 
                        !line.contains("obb") && 
                        !line.contains("legacy") &&
                        !line.contains("data"))
                    {
                        // Splits on single spaces and takes the second field, e.g. "/dev/fuse
                        // /storage/1234-5678 fuse rw" yields "/storage/1234-5678".
                        String[] pars = line.split(" ");
               
                        // 挂载点位于每行的第二列
                        int j = 1;
                        
                        // The field must contain a slash and must not contain "data" or "Data".
                        if (j < pars.length && pars[j].contains("/") && !pars[j].contains("data") && !pars[j].contains("Data"))
                        {
                            File dir = new File(pars[j]);
                            
                            if(dir.exists() && dir.isDirectory() && dir.canWrite())
                            {
                                // Skips the primary directory so it isn't listed twice when the
                                // mount output also reports it.
                                boolean equalsToPrimarySD = pars[j].equals(extFile.getAbsolutePath());
                                
                                if (!equalsToPrimarySD) 
                                {
                                    paths.add(pars[j]);
                                }
                            }
                        }
                    }
                }
            }
        } 
        catch (IOException e) 
        {
            // A failed exec or read is only printed. Whatever paths were collected before the
            // failure are still returned.
            e.printStackTrace();
        }
        finally
        {
            // Closes the reader and destroys the child process whether or not the scan succeeded.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (p != null)
            {
                p.destroy();
            }
        }
        
        return paths;
    }
	
}
