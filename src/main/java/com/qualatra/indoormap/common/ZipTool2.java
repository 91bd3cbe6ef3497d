/*
 * Packs a file or directory tree into a ZIP archive with Commons Compress and unpacks an archive
 * with java.util.zip. zip streams each file straight into the archive, recursing through
 * subdirectories in packFiles. unzip buffers each entry in memory, checks its destination with
 * resolveEntry, then writes it out. Nothing is kept between calls.
 */
package com.qualatra.indoormap.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;

public class ZipTool2
{
    /**
     * A directory input gives entries prefixed with that directory's own name (input /data/maps
     * gives entries under maps). A single file becomes one entry under its bare name. finish
     * writes the ZIP central directory after the last entry.
     */
    public static void zip(String input, String output)
            throws Exception
    {
        File file = new File(output);
        FileOutputStream fos = new FileOutputStream(file);

        ZipArchiveOutputStream zaos = new ZipArchiveOutputStream(fos);

        File srcFile = new File(input);
        if (srcFile.isDirectory()) {
            packFiles(zaos, input, srcFile.getName());
        } else {
            packFile(zaos, srcFile);
        }
        zaos.flush();
        zaos.finish();
        zaos.close();
    }

    /**
     * Writes one top-level entry. The file stream is closed even if copying fails, and
     * closeArchiveEntry ends the entry before the next one begins.
     */
    private static void packFile(ZipArchiveOutputStream zaos, File srcFile)
            throws IOException
    {
        zaos.putArchiveEntry(new ZipArchiveEntry(srcFile.getName()));
        FileInputStream fis = new FileInputStream(srcFile);
        try
        {
            IOUtils.copy(fis, zaos);
        }
        finally
        {
            fis.close();
        }

        zaos.closeArchiveEntry();
    }

    /**
     * Recursively adds every regular file under dirPath, naming each entry pathName plus its
     * relative path joined with File.separator, so entry names use backslashes on Windows. Only
     * files become entries: an empty directory, or one that listFiles cannot read (null), adds
     * nothing.
     */
    private static void packFiles(ZipArchiveOutputStream zaos, String dirPath, String pathName)
            throws IOException
    {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if ((files == null) || (files.length < 1)) {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                packFiles(zaos, file.getAbsolutePath(), pathName + File.separator + file.getName());
            }
            else
            {
                zaos.putArchiveEntry(new ZipArchiveEntry(pathName + File.separator + file.getName()));
                FileInputStream fis = new FileInputStream(file);
                try
                {
                    IOUtils.copy(fis, zaos);
                }
                finally
                {
                    fis.close();
                }

                zaos.closeArchiveEntry();
            }
        }
    }

    /**
     * Extracts every entry under outputDir, which is joined to entry names by plain concatenation
     * and so should end with a separator. Each entry is read fully into memory, then resolveEntry
     * approves its path; parent directories are created and existing files overwritten. A rejected
     * entry throws IOException, which stops extraction after the earlier entries are written.
     */
    public static void unzip(String zipFilePath, String outputDir)
            throws IOException
    {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
        try
        {
            for (;;)
            {
                ZipEntry ze = zis.getNextEntry();
                if (ze == null) {
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (;;)
                {
                    int count = zis.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    baos.write(buffer, 0, count);
                }
                String filename = ze.getName();
                byte[] bytes = baos.toByteArray();
                if (ze.isDirectory())
                {
                    File dir = resolveEntry(outputDir, filename);
                    dir.mkdirs();
                }
                else
                {
                    File file = resolveEntry(outputDir, filename);
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();
                }
            }
        }
        finally
        {
            zis.close();
        }
    }

    /**
     * Rejects any entry whose canonical path leaves the base directory, which is the parent of
     * outputDir + "x". With /tmp/out/, entry a/b.txt resolves to /tmp/out/a/b.txt and passes,
     * while ../c.txt resolves to /tmp/c.txt and throws. The trailing separator on the prefix keeps
     * /tmp/outer from matching /tmp/out.
     */
    private static File resolveEntry(String outputDir, String filename)
            throws IOException
    {
        File file = new File(outputDir + filename);
        File base = new File(outputDir + "x").getAbsoluteFile().getParentFile();
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + filename);
        }
        return file;
    }

    /**
     * Command-line entry: args[0] is the archive and args[1] the output directory.
     */
    public static void main(String[] args)
            throws Exception
    {
        unzip(args[0], args[1]);
    }
}
