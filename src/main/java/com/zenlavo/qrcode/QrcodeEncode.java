/*
 * Turns a string into a black-and-white QR code bitmap. StringToBitmap prefixes the content with a
 * fixed tag and a share marker and stores it in the static contents field. It then calls
 * encodeAsBitmap, which reads that field, so the field must be set before encoding.
 */
package com.zenlavo.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class QrcodeEncode 
{
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private static String contents;

	public static Bitmap StringToBitmap(String content)
	{		
		if(content == null)
		{
			return null;
		}	

		final String DEFAULT_APP_CODE = "sosocam";
		// For content abc, the encoded text is sosocam^share^abc.
		contents = DEFAULT_APP_CODE + "^" +"share"+ "^" + content;

		//形成二维码输出
		try
		{
			// An encoding failure gives a null result, just as null input does.
			return encodeAsBitmap();
		} catch (WriterException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}

	static Bitmap encodeAsBitmap() throws WriterException
	{
		BarcodeFormat format =BarcodeFormat.QR_CODE;
		
		int imgWidth, imgHeight;
		Map<EncodeHintType, Object> hints = null;
		// A character-set hint is passed only when one is needed; otherwise hints stays null and
		// ZXing uses its default.
		String encoding = guessAppropriateEncoding(contents);
		if (encoding != null)
		{
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		
		imgWidth = 720;
		imgHeight = 720;		

		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try
		{
			
			result = writer.encode(contents, format, imgWidth, imgHeight, hints);
		} catch (IllegalArgumentException iae)
		{
			// Unsupported format
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			// Pixels are stored row by row: in a matrix 720 wide, module (3, 2) lands at 2*720+3 =
			// 1443.
			int offset = y * width;
			for (int x = 0; x < width; x++)
			{				
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;				
			}			
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

	private static String guessAppropriateEncoding(CharSequence contents)
	{

		// Very crude at the moment
		for (int i = 0; i < contents.length(); i++)
		{
			// A character above 0xFF does not fit in one Latin-1 byte, so the first such character
			// found switches the hint to UTF-8.
			if (contents.charAt(i) > 0xFF)
			{
				return "UTF-8";
			}
		}
		return null;
	}
}
