/*
 * Reads a whole file into memory at once and rethrows any I/O failure, such as a missing path, as
 * SYNONORException with the cause kept.
 */
package cn.com.synonor.pki.core.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

    //读取文件的全部字节
    public static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new SYNONORException("读取文件发生异常", e);
        }
    }
}
