package ru.telneza.common.graphics;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*
* Кэшируем цвета палитры из ресурсов.
* */

public class ColorPalette {

 /**
  * Looks up a colour resource for every colour name × intensity pair, e.g. prefix "p_", colour
  * "red", intensity "500" gives "p_red500".
  */
 public ColorPalette(Context context, int prefixID, int colorsID, int intensitiesID) {

  // ресурс для палитры
  Resources res = context.getResources();

  // префикс для названий ресурсов с цветами
  String colorPrefix  = res.getString(prefixID);

  colorNames =  res.getStringArray(colorsID);
  intensityNames =  res.getStringArray(intensitiesID);

  ArrayList arrayListColors = new ArrayList();
  HashMap grouped = new HashMap();
  for (String cName : colorNames) {
   for (String intensity : intensityNames) {
    // имя ресурса: префикс + цвет + насыщенность
    String name = colorPrefix + cName + intensity;
    int id = res.getIdentifier(name, "color", context.getPackageName());
    // getIdentifier returns 0 for a missing resource, so absent combinations are skipped silently.
    if (id>0) {
     // в основной список всех цветов
     int color = res.getColor(id);
     arrayListColors.add(color);
     // каждый цвет группируем по 2-м признакам: цвет и насыщенность
     putColor(grouped, cName, color);
     // If a colour name equals an intensity name, both add to the same group list.
     putColor(grouped, intensity, color);
    }
   }
  }
  // Colour-major order: all intensities of the first colour come first.
  colors = toIntArray(arrayListColors);

  // теперь превращаем из ArrayList в простые массивы
  colorsByName = new HashMap();
  Set keys = grouped.keySet();
  for ( Object key :keys) {
   String name = (String)key;
   List list = (List)grouped.get(name);
   colorsByName.put(name, toIntArray(list));
  }
 }
 private final String colorNames[];
 private final String intensityNames[];
 private final int colors [];
 private final  HashMap colorsByName;

 private static void putColor (HashMap map, String key, int color) {
  ArrayList list = (ArrayList)map.get(key);
  if (list==null) {
   list = new ArrayList();
   map.put(key, list);
  }
  list.add(color);
 }

 /**
  * Expects every element to be an Integer; anything else throws ClassCastException.
  */
 private static int[] toIntArray(List list){
  int[] ret = new int[list.size()];
  int i = 0;
  for(Iterator iterator = list.iterator(); iterator.hasNext(); ret[i++] = (Integer)iterator.next());
  return ret;
 }

 // массив со всеми цветами палитры
 public int[] getColors() {
  return colors;
 }

 public int getIntensityCount() {
  return intensityNames.length;
 }
}
