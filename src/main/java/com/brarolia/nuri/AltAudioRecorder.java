/*
 * Records audio, packs it, and pushes it over a plain TCP socket to a room server, and also opens
 * the settings, share and image-picking screens. onCreate wires every button to a listener object
 * that calls back into the public methods here, and keeps record and send disabled until
 * connectServer has opened the socket and sent the join line. sendRecording reads the file named
 * by the static outputPath and can gzip or zip it, which rewrites outputPath to the ".gz" path. It
 * then streams an 80-byte header, the body and a two-byte terminator. Static fields such as
 * sessionId, encryptionMode and dataLength are shared by the static helpers and must be set before
 * those helpers run.
 */
package com.brarolia.nuri;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

public class AltAudioRecorder extends Activity {
    static SoundPool soundPool;
    static int dataLength = 0;
    /**
     * Chunk size for reading files while packing and sending, 64 KiB: a 200,000-byte file is read
     * as three full chunks and one of 3,392 bytes.
     */
    static int bufferSize = 64 * 1024;

    /** RSA 암호화 모드 */
    private static String encryptionMode = "NONE";

    /**
     * Path of the file sendRecording transmits. gzipFile and the ZIP branch replace it with the
     * ".gz" path even when packing fails, so it must point at the raw recording before each send.
     */
    static String outputPath = "";
    /**
     * The value "V" turns on WAV handling: a 44-byte header is prepended, and the uncompressed
     * source is deleted after packing or sending.
     */
    static String sessionId = "";

    // Server/IP address to send audio to. Port is hardcoded as 6778.
    public static String serverIp = "203.0.113.10";

    static int channelCountA = 2;
    static int channelCountB = 2;
    /**
     * Only channels, headerSize, bitsPerSample and sampleRate feed wavHeader; channelCountA/B and
     * recordSampleRate play no part in it.
     */
    private static int channels = 1;
    /**
     * Fixed 44-byte layout of a canonical PCM WAV header, which wavHeader fills index by index.
     */
    private static int headerSize = 44;
    private static int bitsPerSample = 16;
    static int sampleRate = 44100;
    static int soundId = 0;

    WebView webView;
    String[] receivedFields;
    RecordingTask recordTask;
    ImageUploadTask uploadTask;
    ReceiveTask receiveTask;
    Button startRecordButton;
    Button stopRecordButton;
    Button startPlaybackButton;
    Button stopPlaybackButton;
    ImageView shareButton;
    ImageView closeButton;
    ImageView settingButton;
    ImageView sendButton;
    ImageView connectButton;
    ImageView disconnectButton;
    ImageView partyButton;
    ImageButton recordButton;
    TextView joinCountText;
    TextView userJoinText;
    TextView infoText;
    File recordFile;
    final int mode = 2;
    boolean sending = false;
    boolean receiving = false;
    int defaultSampleRate = 11025;
    int recordSampleRate = defaultSampleRate;
    int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    Socket socket = null;
    BufferedReader socketReader = null;
    PrintWriter socketWriter = null;
    /**
     * Only hides the stack trace in connectServer; the exception is swallowed either way.
     */
    boolean suppressErrors = false;
    DataOutputStream socketOutput = null;
    boolean connected = false;
    int memberCount = 0;
    /**
     * Target size, in EUC-KR bytes, that the request header is padded to before it is sent.
     */
    int packetSize = 80;      // 패킷 크기
    int loadedSoundId = 0;
    String joinedUsers = "";
    private String appSlug = "sampleapp";
    private String roomName = "교통과";
    private String phoneNumber = "폰번호";
    /**
     * Compared against "ZIP", "GZIP" and "NONE" in sendRecording, and sent as the last field of
     * the request header.
     */
    private String compression = "GZIP";     // 전송 포맷
    private String nickName = "";
    String selectedPath = "";
    String extraInfo = "";
    private String requestHeader = "";
    String upServer = "";
    /**
     * Receives message 4 from sendRecording when no socket is open.
     */
    public Handler handler = new RecorderHandler(this);

    /**
     * Returns the current local time as a 17-character yyyyMMddHHmmssSSS string, which sorts
     * chronologically and changes every millisecond.
     */
    public static String timestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date currentDate = new Date();
        return dateFormat.format(currentDate);
    }

    /**
     * Trims the text, then strips CR/LF, literal "%20" and every space, and finally turns each
     * "<br/>" into a newline. For example, " a b<br/>c\r\n" becomes "ab\nc".
     */
    public static String cleanText(String str) {
        String cleaned = str.trim().replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("%20",  "").replaceAll(" ", "");
        return cleaned.replaceAll("<br/>", "\n");
    }

    /**
     * Returns an empty string, not null, when the platform lacks the EUC-KR charset.
     */
    public static String decodeEucKr(byte[] textBytes) {
        String doc = "";
        try {
            doc = new String(textBytes, "euc-kr");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return doc;
    }

    /**
     * Builds a fixed-width, space-filled field for the socket header, measured in EUC-KR bytes, so
     * each Hangul syllable uses two bytes of the budget.
     */
    private static byte[] padToLength(String message, int length, String padStr) {
        byte paddedBuffer[];
        StringBuffer paddedMessage = new StringBuffer();
        try {
            paddedMessage.append(message);
            //encoding: 길이는 EUC-KR 바이트 수
            int msgSize = message.getBytes("EUC-KR").length;
            // Appends one padStr per missing byte, so the total equals length only when padStr
            // encodes to one byte. A 60-byte message with length 80 gets 20 spaces; a message
            // already at or over length comes back unpadded and untruncated.
            for (int i = msgSize; i < length; i++) {
                paddedMessage.append(padStr);
            }
            paddedBuffer = paddedMessage.toString().getBytes("EUC-KR");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On encoding failure, a zero-filled array of exactly length bytes is returned
            // instead.
            paddedBuffer = new byte[length];
        }

        return paddedBuffer;
    }

    /**
     * Generates a fresh 2048-bit RSA key pair on every call and encrypts with its public half
     * under the provider's default "RSA" transformation. Any exception makes the result null.
     */
    private static byte[] encryptRsa(byte[] inputData) {
        PublicKey publicKey = null;
        byte[] encrypted = null;
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(2048);
            KeyPair keyPair = keyGen.genKeyPair();
            publicKey = keyPair.getPublic();
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encrypted = cipher.doFinal(inputData);
        } catch (Exception e) {
            e.printStackTrace(); 
        }
        
        return encrypted;
    }

    /**
     * 파일 압축
     * 
     * @throws IOException
     */
    @SuppressWarnings("resource")
    private static void gzipFile(String filePath) throws IOException {
        // Writes filePath + ".gz" beside the source. For a "V" session, a 100,000-byte recording
        // yields a gzip stream of 100,044 uncompressed bytes: 44 header bytes plus the audio.
        DataInputStream char_reader = null;
        byte[] buffer = new byte[bufferSize];
        GZIPOutputStream gzip_writer = null;

        File fileToGzip = new File(filePath);
        try {
            char_reader = new DataInputStream(new FileInputStream(fileToGzip));
            gzip_writer = new GZIPOutputStream(new FileOutputStream(filePath + ".gz"));

            int bytes_read;            
            // The header goes first so the unpacked file is a complete WAV; its size fields come
            // from the current dataLength.
            if ("V".equals(sessionId)) {
                gzip_writer.write(wavHeader(), 0, headerSize);
                gzip_writer.flush();
            }

            while ((bytes_read = char_reader.read(buffer)) != -1) {
                if ("RSA".equals(encryptionMode)) {
                    gzip_writer.write(encryptRsa(buffer));
                } else {
                    gzip_writer.write(buffer, 0, bytes_read);
                }
                gzip_writer.flush();
            }
            char_reader.close();
            gzip_writer.close();
            // Only "V" sessions lose the raw source; other sessions keep it beside the .gz.
            if ("V".equals(sessionId)) {
                fileToGzip.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (char_reader != null) {
                char_reader.close();
            }
            if (gzip_writer != null) {
                gzip_writer.close();
            }
            // Runs in finally, so a "V" source is removed even when compression threw.
            if ("V".equals(sessionId)) {
                fileToGzip.delete();
            }
            // Set in finally, so callers always get the ".gz" path whether or not it was fully
            // written.
            outputPath = filePath + ".gz";
        }
    }

    private static byte[] wavHeader() {
        byte[] header = new byte[headerSize];
        int andVal = 255;

        // The RIFF size excludes the 8 bytes of "RIFF" and the size field itself; with dataLength
        // 1000 it is 1036 (0x40C, stored as 0C 04 00 00).
        int chunkSize = dataLength + headerSize - 8;
        // With the defaults of 44100 Hz, 1 channel and 16 bits, this gives 88200 bytes per second,
        // and the block align below is 2.
        long byteRate = sampleRate * channels * bitsPerSample / 8;

        header[0] = 0x52; // R
        header[1] = 0x49; // I
        header[2] = 0x46; // F
        header[3] = 0x46; // F
        // Multi-byte fields are stored low byte first, each byte masked to 0-255 after shifting.
        header[4] = (byte) (chunkSize & andVal);
        header[5] = (byte) ((chunkSize >> 8) & andVal);
        header[6] = (byte) ((chunkSize >> 16) & andVal);
        header[7] = (byte) ((chunkSize >> 24) & andVal);
        header[8] = 0x57; // W
        header[9] = 0x41; // A
        header[10] = 0x56; // V
        header[11] = 0x45; // E
        header[12] = 0x66; // f
        header[13] = 0x6D; // m
        header[14] = 0x74; // t
        header[15] = 0x20; //
        header[16] = 16; // 16 for PCM
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format = 1 for PCM
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        // 44100 is 0xAC44, so bytes 24-27 become 44 AC 00 00.
        header[24] = (byte) (sampleRate & andVal);
        header[25] = (byte) ((sampleRate >> 8) & andVal);
        header[26] = (byte) ((sampleRate >> 16) & andVal);
        header[27] = (byte) ((sampleRate >> 24) & andVal);
        header[28] = (byte) (byteRate & andVal);
        header[29] = (byte) ((byteRate >> 8) & andVal);
        header[30] = (byte) ((byteRate >> 16) & andVal);
        header[31] = (byte) ((byteRate >> 24) & andVal);
        header[32] = (byte) (channels * bitsPerSample / 8); // block align
        header[33] = 0;
        header[34] = (byte) bitsPerSample; // bits per sample
        header[35] = 0;
        header[36] = 0x64; // d
        header[37] = 0x61; // a
        header[38] = 0x74; // t
        header[39] = 0x61; // a
        // The data chunk length counts only audio bytes, not the 44-byte header.
        header[40] = (byte) (dataLength & andVal);
        header[41] = (byte) ((dataLength >> 8) & andVal);
        header[42] = (byte) ((dataLength >> 16) & andVal);
        header[43] = (byte) ((dataLength >> 24) & andVal);

        return header;
    }

    /**
     * 設定 화면으로 이동
     */
    public final void openSettings() {
        // Passes setting_flag=1. finish() then removes this screen from the back stack; the socket
        // is not closed here.
        Intent settingIntent = new Intent(this, SettingACT.class);
        settingIntent.putExtra("setting_flag", 1);
        startActivity(settingIntent);
        finish();
    }

    /**
     * 共有 화면으로 이동
     */
    public final void shareRoom() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // nickName and roomName are inserted as they are; Java string concatenation turns a null
        // into the text "null".
        String shareText = nickName + "님이 샘플 워키토키에 초대하였습니다.!!!" + "\n방 이름은 [" + roomName + "]입니다.";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_TITLE, "샘플 워키토키 초대");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, 
        getString(R.string.app_name) + " 초대"));
    }

    /**
     * 그림 선택하기
     */
    public final void pickImage() {
        // 갤러리를 표시하고 선택하기 위한 Intent 생성
        Intent it = new Intent();
        it.setAction(Intent.ACTION_GET_CONTENT);
        // 이미지 파일을 선택하도록 설정
        it.setType("image/*");
        // Uses request code 0, but onActivityResult does not check it, so any successful result
        // starts an upload.
        startActivityForResult(it, 0);
    }
    
    /**
     * 서버 연결
     * */
    public final void connectServer() {
        try {
            // 전화번호 알아오기
            TelephonyManager tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // getLine1Number can return null or blank on devices without a stored number; both
            // cases become "EMPTY".
            phoneNumber = tMgr.getLine1Number();
            if (tMgr.getLine1Number() == null || tMgr.getLine1Number().trim().equals("")) {
                phoneNumber = "EMPTY";
            }
            
            // Connecting requires a non-empty nickName, which onCreate takes from the "nik_name"
            // extra.
            if (nickName.length() > 0) {
                // 서버에 접속
                socket = new Socket(serverIp, 6778);
                socketWriter = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
                socketReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // The join line has nine comma-separated fields ending in two "NONE" placeholders,
                // and is flushed at once so the server sees it before any recording.
                socketWriter.println(sessionId + ",0," + appSlug + "," + roomName + "," + phoneNumber + "," + nickName + "," + extraInfo + ",NONE,NONE");
                socketWriter.flush();

                // 왼쪽 버튼 이동
                connectButton.setVisibility(View.GONE);
                disconnectButton.setVisibility(View.VISIBLE);

                // Record and send are enabled only after the join line is flushed; an exception
                // earlier leaves them disabled.
                recordButton.setEnabled(true);
                sendButton.setEnabled(true);

                // A new ReceiveTask is created for every successful connection.
                receiveTask = new ReceiveTask(this);
                receiveTask.execute();

            } else {
                Toast.makeText(this, "닉네임을 입력해 주십시오.!!!", Toast.LENGTH_SHORT).show();
                // 왼쪽 버튼 이동
                connectButton.setVisibility(View.VISIBLE);
                disconnectButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The failure is swallowed either way, and the buttons stay as they were before the
            // call.
            if (!suppressErrors) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 서버 접속 종료
     * */
    public final void disconnectServer() {
        try {
            // If socket is null, the exception is caught and the finally block still resets the
            // UI.
            socket.close();
            socketWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // sendRecording treats a null socket as "not connected".
            socket = null;
            
            joinCountText.setText("현재 접속인원 : 0명");
            userJoinText.setText("");
            joinedUsers = "";
            
            // 왼쪽 버튼 이동
            connectButton.setVisibility(View.VISIBLE);
            disconnectButton.setVisibility(View.GONE);
            
            recordButton.setEnabled(false);
            sendButton.setEnabled(false);
        }
    }

    /**
     * 메시지 전송
     */
    public final void sendRecording() {
        try {
            DataInputStream char_reader = null;
            // With no open socket, message 4 goes to handler and the thread pauses for 2 seconds.
            // The send still proceeds afterwards, and any failure below ends in the final
            // Throwable handler.
            if (socket == null || !socket.isConnected()) {
                handler.sendMessage(Message.obtain(handler, 4));
                SystemClock.sleep(2000);
            }
    
            // "ZIP" writes a zip archive holding one entry named by the full source path, stored
            // under the ".gz" name.
            if ("ZIP".equals(compression)) {
                String filePath = outputPath;
                String zipOutputName = filePath + ".gz";
                File fileToEncode = new File(filePath);
                byte[] buffer = new byte[bufferSize];
                ZipOutputStream zipOutputStream = null;
                try {
                    char_reader = new DataInputStream(new FileInputStream(fileToEncode));
                    zipOutputStream = new ZipOutputStream(new FileOutputStream(zipOutputName));
                    ZipEntry zipEntry = new ZipEntry(filePath);
                    zipOutputStream.putNextEntry(zipEntry);
                    zipOutputStream.setLevel(9);
                    int bytes_read;
                    if ("V".equals(sessionId)) {
                        zipOutputStream.write(wavHeader(), 0, headerSize);
                        zipOutputStream.flush();
                    }
                    while ((bytes_read = char_reader.read(buffer)) != -1) {
                        if ("RSA".equals(encryptionMode)) {
                            zipOutputStream.write(encryptRsa(buffer));
                        } else {
                            zipOutputStream.write(buffer, 0, bytes_read);
                        }
                        zipOutputStream.flush();
                    }
                    zipOutputStream.closeEntry();
                    char_reader.close();
                    zipOutputStream.close();
                    if ("V".equals(sessionId)) {
                        fileToEncode.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (char_reader != null) {
                        char_reader.close();
                    }
                    if (zipOutputStream != null) {
                        zipOutputStream.close();
                    }
                    if ("V".equals(sessionId)) {
                        fileToEncode.delete();
                    }
                    // As in gzipFile, outputPath ends at the ".gz" path even when packing failed.
                    outputPath = filePath + ".gz";
                }
            } else if ("GZIP".equals(compression)) {
                gzipFile(outputPath);
            }
            
            // 파일전송
            char_reader = new DataInputStream(new FileInputStream(new File(outputPath)));
            DataOutputStream socketOutput = new DataOutputStream(socket.getOutputStream());
            int cnt;
            byte[] bodyBuffer = new byte[bufferSize];
            // header 만들기
            requestHeader = sessionId + ",0," + appSlug + "," + roomName + "," + phoneNumber + "," + nickName + "," + extraInfo + "," + compression;
            // Padded with spaces to packetSize (80) EUC-KR bytes, which gives a fixed 80-byte
            // header whenever the text fits.
            byte[] headerBuffer = padToLength(requestHeader, packetSize, " ");
            socketOutput.write(headerBuffer);
            socketOutput.flush();
            // 본문 보내기
            if ("V".equals(sessionId) && "NONE".equals(compression)) {
                socketOutput.write(wavHeader(), 0, headerSize);
                socketOutput.flush();
            }
            while ((cnt = char_reader.read(bodyBuffer)) > 0) {
                socketOutput.write(bodyBuffer, 0, cnt);
                socketOutput.flush();
            }
            char_reader.close();
            // 터미네이터 제출
            byte[] terminator = headerBuffer;
            terminator[0] = 14;
            terminator[1] = 15;
            socketOutput.write(terminator, 0, 2);
            socketOutput.flush();
            // header, body, termiantor 전송완료
            File deltarget = new File(outputPath);
            // The sent file is removed for "V" sessions or any compression other than "NONE", so a
            // raw non-"V" recording stays on disk.
            if ("V".equals(sessionId) || !("NONE".equals(compression))) {
                deltarget.delete();
            }
        } catch (Throwable t) {
            // Every failure in the send path ends here with a single log line; the caller gets no
            // signal.
            Log.e("AudioTrack", "Playback Failed");
        }
    }

    public final void startReceiving() {
        startPlaybackButton.setEnabled(false);
        receiveTask = new ReceiveTask(this);
        receiveTask.execute();
        stopPlaybackButton.setEnabled(true);
    }
    
    public final void stopReceiving() {
        // Only clears the flag and swaps the buttons; receiveTask is not cancelled here.
        receiving = false;
        stopPlaybackButton.setEnabled(false);
        startPlaybackButton.setEnabled(true);
    }
    
    public final void startRecording() {
        startRecordButton.setEnabled(false);
        stopRecordButton.setEnabled(true);
        startPlaybackButton.setEnabled(true);
        recordTask = new RecordingTask(this);
        recordTask.execute();
    }

    public final void stopRecording() {
        // Only clears sending; recordTask is not cancelled here.
        sending = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result carrying data counts as an image pick.
        if (resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // 파일 선택
            String[] selectedPathStrings = {MediaStore.Images.Media.DATA};
            // Resolves the picked URI to a filesystem path through the MediaStore DATA column and
            // stores it in selectedPath before the upload task starts.
            Cursor selectedImageCursor = getContentResolver().query(selectedImage, selectedPathStrings, null, null, null);
            selectedImageCursor.moveToFirst();
            // 컬럼 정보를 가져옴
            int selectedPathIndex = selectedImageCursor.getColumnIndex(selectedPathStrings[0]);
            // 선택한 파일의 경로를 가져옴
            selectedPath = selectedImageCursor.getString(selectedPathIndex);
            selectedImageCursor.close();
            
            uploadTask = new ImageUploadTask(this);
            uploadTask.execute();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.walkie_main);
        // Volume keys adjust the music stream, which is the stream SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        startRecordButton = (Button) findViewById(R.id.StartRecordingButton);
        stopRecordButton = (Button) findViewById(R.id.StopRecordingButton);
        startPlaybackButton = (Button) findViewById(R.id.StartPlaybackButton);
        stopPlaybackButton = (Button) findViewById(R.id.StopPlaybackButton);
        // Image buttons are assigned to ImageView fields, which is valid because ImageButton
        // extends ImageView.
        sendButton = (ImageButton) findViewById(R.id.ImageSend);
        connectButton = (ImageButton) findViewById(R.id.Connect);
        disconnectButton =(ImageButton) findViewById(R.id.Connect_exit);
        settingButton = (ImageButton) findViewById(R.id.Setting);
        partyButton = (ImageButton) findViewById(R.id.Party);
        recordButton = (ImageButton) findViewById(R.id.ib_record);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        joinCountText = (TextView) findViewById(R.id.joinText);
        infoText = (TextView) findViewById(R.id.TextView01);
        userJoinText = (TextView) findViewById(R.id.user_join);
        
        // 전달 값 꺼내기
        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry extras, since getExtras() returning null would fail
        // here; Bundle.getString returns null for a missing key.
        roomName = extras.getString("room_name");
        nickName = extras.getString("nik_name");
        
        // Recording and sending stay disabled until connectServer succeeds.
        recordButton.setEnabled(false);
        sendButton.setEnabled(false);

        // Allows one stream at a time. The click sound loads asynchronously, and soundId is its
        // handle.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.clik, 1);
        
        // Each listener receives this activity so it can call back into the public methods above.
        shareButton.setOnClickListener(new ShareClickListener(this));
        closeButton.setOnClickListener(new ExitClickListener(this));
        startRecordButton.setOnClickListener(new StartClickListener(this));
        stopRecordButton.setOnClickListener(new StopClickListener(this));
        startPlaybackButton.setOnClickListener(new StartReceivingClickListener(this));
        stopPlaybackButton.setOnClickListener(new StopReceivingClickListener(this));
        connectButton.setOnClickListener(new ConnectClickListener(this));
        disconnectButton.setOnClickListener(new DisconnectClickListener(this));
        settingButton.setOnClickListener(new SettingClickListener(this));
        partyButton.setOnClickListener(new PartyClickListener(this));
        sendButton.setOnClickListener(new ImageSendClickListener(this));
        recordButton.setOnTouchListener(new RecordTouchListener(this));
        
        // Both stop buttons start disabled; startRecording and startReceiving enable them.
        stopRecordButton.setEnabled(false);
        stopPlaybackButton.setEnabled(false);
    }
}
