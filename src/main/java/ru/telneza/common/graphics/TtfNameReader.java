package ru.telneza.common.graphics;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Keeps the open file in a field, so one instance must not read two fonts at the same time.
 */
class TtfNameReader {

 private RandomAccessFile file = null;

 private int readByte() throws IOException {
  return (file.read() & 0xFF);
 }

 /**
  * Big-endian, as in the font file itself.
  */
 private int readUint16(byte[] data, int p) {
  return (data[p] & 0xFF)<<8 | (data[p+1] & 0xFF);
 }
 /**
  * A short read throws, and readFontFamilyName then returns null.
  */
 private void readFully (byte[] b) throws IOException {
  if (file.read(b) != b.length) {
   throw new IOException();
  }
 }

 private int readUint16() throws IOException {
  return (readByte()<<8) | readByte();
 }
 private int readInt32() throws IOException {
  return (readByte()<<24) | (readByte()<<16) | (readByte()<<8) | readByte();
 }
 /**
  * Returns the first platform 1, name ID 4 string, or null for an unsupported header, no such
  * record, or any I/O error.
  */
 public String readFontFamilyName(String fileName) {
  int fileVersion;
  int tableCount;

  try {
   this.file = new RandomAccessFile(fileName, "r");

   // читаем заголовок
   fileVersion = readInt32();

   // проверяем версию
   if (fileVersion != 0x74727565 && fileVersion != 0x00010000 && fileVersion != 0x4f54544f) {
    // Only three header values are accepted; any other file yields null.
    return null;
   }

   // читаем кол-во таблиц
   tableCount = readUint16();
   // The rest of the 12-byte header is skipped so the table directory follows.
   readUint16();  //searchRange
   readUint16();  //entrySelector
   readUint16();  //rangeShift


   // читаем таблицы.
   // нам нужна только одна 'name' (0x6e616d65)
   for(int i = 0; i < tableCount; i++) {
    // Each directory entry is 16 bytes: tag, checksum, offset, length.
    int 	tag = readInt32();
    readInt32();  //checksum
    int 	offset = readInt32();
    int 	length = readInt32();
    if (tag == 0x6e616d65) {
     // найдена таблица 'name' !

     // читаем ее в массив
     byte[] tableData = new byte[length];

     file.seek(offset);
     readFully(tableData);

     // Name table header: count at byte 2, string storage offset at byte 4; 12-byte records start
     // at byte 6.
     int nameRecordCount = readUint16(tableData, 2);
     int stringPool = readUint16(tableData, 4);

     // перебираем записи таблицы имен
     for (int n = 0; n < nameRecordCount; n++) {
      // E.g. record n = 2 starts at 2*12 + 6 = 30.
      int location = (n * 12) + 6;

      int platformId = readUint16(tableData, location);

      int nameId = readUint16(tableData, location + 6);
      if (nameId == 4) {
       // строка с именем шрифта!
       if (platformId == 1) {

        int stringLength = readUint16(tableData, location + 8);
        // The string offset is relative to the string storage area, not to the table start.
        int stringOffset = readUint16(tableData, location + 10) + stringPool;
        if (stringOffset >= 0 && stringOffset + stringLength < tableData.length) {
         // Bytes are decoded with the platform default charset.
         return new String(tableData, stringOffset, stringLength);
        }
       }
      }
     }
    }
   }
  } catch (FileNotFoundException E) {
   // не удалось открыть шрифт для чтения
  } catch (IOException E) {
   // произошла ошибка ввода вывода
  } finally {
   // The file is closed on every path, including the early return for a bad header.
   if (file != null) {
    try {
     file.close();
    } catch (IOException E) {
     // ошибка при закрытии файла не важна
    }
   }
  }
  return null;
 }

}
