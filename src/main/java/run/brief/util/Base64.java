/*
 * Converts between bytes and standard Base64 text using one shared alphabet and its reverse table.
 * decode skips characters outside the table, so line breaks inside the input are tolerated. It
 * derives the output size from the remaining symbol count and the trailing '=' padding. The
 * encoders handle whole 3-byte groups in a loop and write the last 1 or 2 bytes as a padded
 * quartet at the very end of the buffer. With htmlsafe, they break the output into 76-character
 * lines separated by CRLF.
 */
package run.brief.util;

import java.util.Arrays;

public class Base64 {
	
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[]  DECODE_TABLE = new int[0x100];//256
    static {
    	 // -1 marks characters that decode ignores; every alphabet character maps to its 6-bit
    	 // index.
    	 Arrays.fill(DECODE_TABLE, -1);
         for (int i = 0, iS = ALPHABET.length; i < iS; i++){
             DECODE_TABLE[ALPHABET[i]] = i;
         }
         DECODE_TABLE['='] = 0; // Masquerade for '=' is any digit
    }
    
    /**
     * Returns an empty array for null or empty input, and null when the count of table symbols,
     * '=' included, is not a multiple of 4.
     */
    public static final byte[] decode(char[] input) {
    	
        int len = (input != null) ? input.length : 0;
        
        if (len == 0) {
            return new byte[0];
        }
        else{
	        int ccnt = 0;
	        for (int i = 0; i < len; i++)
	        	if(DECODE_TABLE[input[i]] < 0) ccnt++;
	        if ((len - ccnt) % 4 != 0){
	            return null;
	        }
	        int sym = len;
	        int padding = 0;
	        // Walks back over trailing symbols worth 0, which means '=' and also 'A', counting
	        // only '=' as padding.
	        while (sym > 1 && DECODE_TABLE[input[--sym]] <= 0){
	            if (input[sym] == '=') {
	                padding++;
	            }
	        }
	        
	        // Each symbol carries 6 bits: for "TWE=" the count is 4, 4*6>>3 gives 3, and
	        // subtracting one '=' leaves 2 bytes.
	        int length = ((len - ccnt) * 6 >> 3) - padding;
	
	
	        byte[] output = new byte[length];
	        int index = 0, offset = 0;
	        while (offset < length) {
	            int result = 0;
	            for (int i = 0; i < 4; i++) {
	            	// Ignored characters do not count toward the four; i-- retries the slot with
	            	// the next character.
	            	int r = DECODE_TABLE[input[index++]];
	            	if(r >= 0)
	            		result = result | (r << (18 - i * 6));
	            	else
	            		i--;
	            }
	            // Each 24-bit group yields up to three bytes, stopping early at the padded end.
	            output[offset++] = (byte)(result >> 16);
	            if (offset == length) {
	                break;
	            }
	            output[offset++] = (byte)(result >> 8);
	            if (offset == length) {
	                break;
	            }
	            output[offset++] = (byte)(result);
	        }
	        return output;
        }
    }
    
    
    public static final char[] encodeToChars(byte[] input, boolean htmlsafe) {
    	
        int length = (input != null) ? input.length : 0;
        
        if (length == 0) {
            return new char[0];
        }
        
        final int max = 0xff;//255
        
        // quads counts the whole 3-byte groups and trips the 0 to 2 bytes left over; for 5 input
        // bytes, quads is 1, trips is 2 and cipherLen is 4 + 4 = 8.
        final int quads = length / 3;
        final int trips = length - quads * 3;
        final int cipherLen = quads * 4 + 4 * ((trips + 2)/3);
        final int cipherLines = htmlsafe ? 19 : 0;
        final int lineSize = 76;
        
        // extra room for a CRLF after each full line
        char[] output = new char[cipherLen + (htmlsafe ? 2 * ((cipherLen - 1) / lineSize) : 0)];
        
        int a;
        int lines = 0;
        int bufferIndex = 0, cipherIndex = 0;
        

        for (int i = 0, iS = quads * 3; i < iS; i += 3) {
        	
        	bufferIndex = i;
            
            a = ((max & input[bufferIndex++]) << 16) | ((max & input[bufferIndex++]) << 8) | (max & input[bufferIndex++]);
            output[cipherIndex++] = ALPHABET[a >>> 18 & 0x3f];
            output[cipherIndex++] = ALPHABET[a >>> 12 & 0x3f];
            output[cipherIndex++] = ALPHABET[a >>> 6 & 0x3f];
            output[cipherIndex++] = ALPHABET[a & 0x3f];
            
            // No CRLF is written when it would fall into the last two slots, so the output never
            // ends in a line break; for cipherLen 152 the array holds 154 chars and only the first
            // line gets a CRLF.
            if(htmlsafe && ++lines == cipherLines && cipherIndex < output.length - 2 ){
            	output[cipherIndex++] = 13;
            	output[cipherIndex++] = 10;
            	lines = 0;
            }
        }
        
        if (trips > 0) {
            bufferIndex = length - trips;
            // Packs the 1 or 2 leftover bytes into an 18-bit value; a single byte 0x4D gives
            // 0x13400, whose symbols 19 and 16 are followed by two '='.
            a = ((max & input[bufferIndex++]) << 10) | ((trips == 2 ? max & input[length - 1] : 0) << 2);
            // The last quartet is written at the end of the array, which the length formula places
            // directly after the final full group or CRLF.
            output[output.length - 4] = ALPHABET[a >> 12];
            output[output.length - 3] = ALPHABET[a >>> 6 & 0x3f];
            output[output.length - 2] = trips == 2 ? ALPHABET[a & 0x3f] : '=';
            output[output.length - 1] = '=';
        }
        
        return output;
    }
    
    public static final byte[] encodeToBytes(byte[] input, boolean htmlsafe) {
    	
        int length = (input != null) ? input.length : 0;
        
        if (length == 0) {
            return new byte[0];
        }
        
        final int max = 0xff;//255
        
        final int quads = length / 3;
        final int trips = length - quads * 3;
        final int cipherLen = quads * 4 + 4 * ((trips + 2)/3);
        final int cipherLines = htmlsafe ? 19 : 0;
        final int lineSize = 76;
        
        // extra room for a CRLF after each full line
        byte[] output = new byte[cipherLen + (htmlsafe ? 2 * ((cipherLen - 1) / lineSize) : 0)];
        
        int a;
        int lines = 0;
        int bufferIndex = 0, cipherIndex = 0;
        

        for (int i = 0, iS = quads * 3; i < iS; i += 3) {
        	
        	bufferIndex = i;
            
            a = ((max & input[bufferIndex++]) << 16) | ((max & input[bufferIndex++]) << 8) | (max & input[bufferIndex++]);
            // Same layout as encodeToChars, with each symbol cast to its single ASCII byte.
            output[cipherIndex++] = (byte) ALPHABET[a >>> 18 & 0x3f];
            output[cipherIndex++] = (byte) ALPHABET[a >>> 12 & 0x3f];
            output[cipherIndex++] = (byte) ALPHABET[a >>> 6 & 0x3f];
            output[cipherIndex++] = (byte) ALPHABET[a & 0x3f];

            
            if(htmlsafe && ++lines == cipherLines && cipherIndex < output.length - 2 ){
            	output[cipherIndex++] = '\r';
            	output[cipherIndex++] = '\n';
            	lines = 0;
            }
        }
        
        if (trips > 0) {
            bufferIndex = length - trips;
            a = ((max & input[bufferIndex++]) << 10) | ((trips == 2 ? (max & input[length - 1]) : 0) << 2);
            output[output.length - 4] = (byte) ALPHABET[a >> 12];
            output[output.length - 3] = (byte) ALPHABET[a >>> 6 & 0x3f];
            output[output.length - 2] = trips == 2 ? (byte) ALPHABET[a & 0x3f] : (byte)'=';
            output[output.length - 1] = (byte)'=';
        }
        
        return output;
    }
    
    public static final String encodeToString(byte[] input, boolean htmlsafe) {
    	return new String(encodeToChars(input, htmlsafe));
    }
    
}
