package com.cydaVo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import arm.FlowCheck;
import arm.FlowGuard;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;

/**
 * 对话框助手类
 * 提供一系列静态方法，每个操作是否执行由标志值决定
 */
public class DialogHelper {
    /**
     * Every method below declares a local named flag that hides this field, and none of the code
     * shown reads or writes the field.
     */
    public static boolean flag;

    /**
     * 构造函数
     */
    public DialogHelper(){
    }

    /**
     * 获取标志值
     * @return 常量与校验值异或得到的标志值
     */
    public static int getFlagValue() {
        // 0x1aa7c1 has bit 31 clear, so XOR never flips the sign. The result is negative exactly
        // when the hash is, and the >0 and >=0 checks below depend only on that sign.
        return 0x1aa7c1 ^ FlowGuard.hashOf((Object) "\u06df\u06e6\u06e5");
    }

    /**
     * 设置对话框内容视图
     * @param o 对话框对象
     * @param o2 视图对象
     * @param i 左边距
     * @param i2 上边距
     * @param i3 右边距
     * @param i4 下边距
     */
    public static void setDialogView(Object o, Object o2, int i, int i2, int i3, int i4){
        // Each wrapper acts only when its signal has the expected sign, otherwise it silently does
        // nothing. The comparisons differ between methods (>0, >=0, <0, <=0), so changing the
        // range of one signal source changes which wrappers act.
        int flag = FlowState.signal();
        if (flag > 0){
            ((AlertDialog)o).setView((View)o2, i, i2, i3, i4);
        }
    }

    /**
     * 解码字符串
     * 使用自定义算法解码加密的字符串
     * @param encryptedString 加密的字符串
     * @return 解码后的字符串
     */
    public static String decodeString(String encryptedString) {
        int index = 0;
        String hexMap = "";  // 十六进制字符映射表
        String keyXor = "";   // 异或密钥字符串

        // 构建十六进制映射表和异或密钥
        for (int i = 0; i < 15; i++) {
            hexMap += Integer.toHexString(i);
            keyXor += (int) (Math.random() * 10) ^ i;
        }

        // 使用ByteArrayOutputStream处理解码过程
        ByteArrayOutputStream bout = new ByteArrayOutputStream(encryptedString.length() / 2);

        // 第一步：将加密字符串的每两个字符转换为一个字节
        // 使用十六进制映射表查找高4位和低4位
        for (int i = 0; i < encryptedString.length(); i += 2) {
            // A character outside "0" to "e" gives -1 from indexOf. ByteArrayOutputStream.write
            // keeps only the low eight bits of what is ORed here.
            int high = hexMap.indexOf(encryptedString.charAt(i)) << 4;
            int low  = hexMap.indexOf(encryptedString.charAt(i + 1));
            bout.write(high | low);
        }

        // 第二步：使用异或密钥对字节数组进行解码
        byte[] data = bout.toByteArray();
        int dataLength = data.length;
        // keyXor always has at least 15 characters, so the modulo below never divides by zero.
        int keyXorLength = keyXor.length();

        for (int i = 0; i < dataLength; i++) {
            // The key characters are the digits '0' to '9', so each byte is XORed with a char code
            // between 0x30 and 0x39.
            data[i] ^= keyXor.charAt(i % keyXorLength);
        }

        // 第三步：将字节数组转换为字符串
        for (; index < data.length; index = "".length() + 1) {}
        // The bytes are decoded with the platform default charset.
        return new String(data);
    }

    /**
     * 获取当前应用的包名
     * @param context 上下文对象
     * @return 应用的包名
     */
    public static String getPackageName(Object context){
        int flag = FlowCheck.signal();
        if (flag>0){
            // Returns null when the check fails, so callers must handle null.
            return ((Context) context).getPackageName();
        }
        return null;
    }
    
    /**
     * 设置URL连接的连接超时时间
     * @param connection URL连接对象
     * @param timeout 超时时间（毫秒）
     */
    public static void setConnectTimeout(Object connection, int timeout){
        // The timeout is applied only for a negative signal; otherwise the connection keeps its
        // current timeout.
        int flag = FlowGuard.signal();
        if (flag<0){
            ((URLConnection)connection).setConnectTimeout(timeout);
        }
    }
    
    /**
     * 关闭读取器
     * @param reader 读取器对象
     */
    public static void closeReader(Object reader){
        try {
            int flag = getFlagValue();
            if (flag>0){
                ((BufferedReader)reader).close();
            }
        }catch (Throwable e){
            // The IOException from close is rethrown unchanged without being declared, so callers
            // are not forced to catch it.
            throw sneakyThrow(e);
        }
    }
    
    /**
     * 解析颜色字符串
     * @param colorString 颜色字符串，如"#RRGGBB"
     * @return 颜色整数值
     */
    public static int parseColor(Object colorString){
        int flag = getFlagValue();
        if (flag>0){
            // Color.parseColor throws IllegalArgumentException for an unrecognised string. The
            // fallback 0 is transparent black.
            return Color.parseColor((String)colorString);
        }
        return 0;
    }
    
    /**
     * 获取字符串A
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringA(){
        int flag = FlowState.signal();
        if (flag>0){
            return "\u06e1\u06e4\u06e0";
        }
        return null;
    }

    /**
     * 获取字符串H
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringH(){
        int flag = FlowState.signal();
        // Unlike most getters here, this one also returns its string when the signal is zero.
        if (flag>=0){
            return "\u06df\u06e5\u06e8";
        }
        return null;
    }
    
    /**
     * 获取字符串B
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringB(){
        int flag = FlowState.signal();
        if (flag>0){
            return "\u06e4\u06e7\u06e0";
        }
        return null;
    }
    
    /**
     * 获取字符串C
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringC(){
        int flag = FlowCheck.signal();
        if (flag>=0){
            return "\u06e7\u06e5\u06e3";
        }
        return null;
    }

    /**
     * 获取字符串I
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringI(){
        int flag = FlowState.signal();
        if (flag>=0){
            return "\u06e7\u06e6\u06e6";
        }
        return null;
    }
    
    /**
     * 获取字符串D
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringD(){
        int flag = FlowGuard.signal();
        if (flag<0){
            return "\u06e5\u06e5\u06e2";
        }
        return null;
    }
    
    /**
     * 获取字符串E
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringE(){
        int flag = FlowCheck.signal();
        if (flag>0){
            return "\u06e0\u06e3\u06e8";
        }
        return null;
    }
    
    /**
     * 获取字符串F
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringF(){
        int flag = FlowCheck.signal();
        if (flag>0){
            return "\u06df\u06e1\u06e5";
        }
        return null;
    }
    
    /**
     * 获取字符串G
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringG(){
        int flag = FlowState.signal();
        if (flag>0){
            return "\u06e0\u06e4\u06e5";
        }
        return null;
    }
    
    /**
     * 设置文本视图重力
     * @param textView 文本视图对象
     * @param gravity 重力值
     */
    public static void setGravity(Object textView, int gravity){
        int flag = getFlagValue();
        if (flag>=0){
            ((TextView)textView).setGravity(gravity);
        }
    }
    
    /**
     * 获取字符串J
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringJ(){
        int flag = FlowCheck.signal();
        if (flag>0){
            return "\u06e3\u06e7\u06e3";
        }
        return null;
    }
    
    /**
     * 获取字符串K
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringK(){
        int flag = FlowState.signal();
        if (flag>0){
            return "\u06e2\u06e2\u06df";
        }
        return null;
    }
    
    /**
     * 设置文本视图内边距
     * @param textView 文本视图对象
     * @param left 左边距
     * @param top 上边距
     * @param right 右边距
     * @param bottom 下边距
     */
    public static void setTextPadding(Object textView, int left, int top, int right, int bottom){
        int flag = getFlagValue();
        if (flag>0){
            ((TextView)textView).setPadding(left, top, right, bottom);
        }
    }
    
    /**
     * 设置线性布局方向
     * @param linearLayout 线性布局对象
     * @param orientation 方向值
     */
    public static void setOrientation(Object linearLayout, int orientation){
        int flag = FlowCheck.signal();
        if (flag>0){
            ((LinearLayout)linearLayout).setOrientation(orientation);
        }
    }
    
    /**
     * 获取字符串L
     * @return 条件满足时返回固定字符串，否则返回null
     */
    public static String getStringL(){
        int flag = FlowGuard.signal();
        if (flag<0){
            return "\u06e6\u06e0\u06e2";
        }
        return null;
    }
    
    /**
     * 设置视图背景颜色
     * @param view2 视图对象
     * @param color 背景颜色
     */
    public static void setBackground(Object view2, int color){
        int flag = getFlagValue();
        if (flag>0){
            ((View)view2).setBackgroundColor(color);
        }
    }
    
    /**
     * 设置视图内边距
     * @param view 视图对象
     * @param left 左边距
     * @param top 上边距
     * @param right 右边距
     * @param bottom 下边距
     */
    public static void setPadding(Object view, int left, int top, int right, int bottom){
        int flag = FlowCheck.signal();
        if (flag>=0){
            ((View)view).setPadding(left, top, right, bottom);
        }
    }
    
    /**
     * 设置文本视图字体
     * @param textView 文本视图对象
     * @param typeface 字体对象
     * @param style 字体样式
     */
    public static void setTypeface(Object textView, Object typeface,int style){
        int flag = FlowGuard.signal();
        if (flag<=0){
            ((TextView)textView).setTypeface((Typeface) typeface, style);
        }
    }
    
    /**
     * 获取设备SDK版本
     * @return SDK版本，条件不满足时返回0
     */
    public static int getSdkInt(){
        int flag = getFlagValue();
        if (flag>0){
            // Returns 0 when the check fails, so any comparison against an API level evaluates as
            // if on the oldest device.
            return Build.VERSION.SDK_INT;
        }
        return 0;
    }

    /**
     * 使用异或密钥从短整型数组中解码字符串
     * @param data 编码数据
     * @param offset 起始位置
     * @param length 字符数
     * @param key 异或密钥
     * @return 解码后的字符串
     */
    public static String decodeShorts(short[] data, int offset, int length, int key) {
        // Reads data[offset] through data[offset + length - 1]. An out-of-range read throws
        // ArrayIndexOutOfBoundsException, and a negative length throws NegativeArraySizeException.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each element is XORed with the same key, and only the low 16 bits are kept. Example:
            // 0x41 ^ 0x01 gives 0x40.
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 将字符串转换为小写
     * @param text 字符串对象
     * @return 小写字符串，条件不满足时返回null
     */
    public static String toLowerCase(Object text){
        int flag = FlowState.signal();
        if (flag>0){
            // toLowerCase() without arguments uses the default locale.
            return ((String) text).toLowerCase();
        }
        return null;
    }

    /**
     * 创建提示消息
     * @param context 上下文对象
     * @param text 提示文本
     * @param duration 显示时长
     * @return 提示对象，条件不满足时返回null
     */
    public static Toast makeToast(Object context, Object text, int duration){
        int flag = FlowGuard.signal();
        if (flag<0){
            // The Toast is created but not shown. Null is returned when the check fails.
            return Toast.makeText((Context) context, (CharSequence) text, duration);
        }
        return null;
    }

    // 绕过受检异常声明，原样抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no checked exception needs
        // declaring. The method never returns normally; the return type only lets callers write
        // throw sneakyThrow(e).
        throw (T) thrown;
    }
}
