/*
 * Keeps one static, unscaled layout of eight numbered rows and turns it into pixels by multiplying
 * by Wkoyomi.scale. The rows are the whole frame, the base pane, calendar info and its inner area,
 * notes, month title, month body and side pane. The size setters change frameWidth, frameHeight or
 * sideWidth and then call updateLayout, which rebuilds each row's left, top, width and height from
 * those sizes, the window insets and the fixed header height. The row getters run findMismatch on
 * each call and print any broken stacking rule to standard output before returning the stored
 * value. All state is static, so every caller shares one layout.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * 画面要素の配置に関する処理
 * 画面サイズなどから行ごとに適当にレイアウトする
 */
class ScreenLayout
{
	
	/** アプリ領域の幅 */
	private static int frameWidth = 1060;
	
	/** 副ペインの幅 */
	private static int sideWidth = 880;     // 1060-880=180
	/** アプリ領域の高さ */
	private static int frameHeight = 672;

	/** 対象となる月スクロールの基準Y座標 */
	private static int monthBaseY;
	/** 対象となる月スクロールの高さ */
	private static int monthHeight;

	/** 行ID対応の名称 */
	private static String[] rowNames = {"全体枠", "基本枠", "暦情報", "暦情報内", "注意", "月表題", "月本体", "人物枠"};

	/** ウィンドウのインセット */
	private static Insets screenInsets = new Insets(23,4,4,4);
	/** ヘッダーの見出しの高さ固定値 */
	private static double headerHeight = 12.0*1.975;

	
	static LayoutPanel leftPanel;
	static LayoutPanel rightPanel;
	static LayoutPanel bottomPanel;
	
	static LayoutPanel topPanel, footerPanel, headerPanel, contentPanel;
	static JLabel[] titleLabels = new JLabel[2];
	static JTable[] tables = new JTable[2];
	static JScrollPane[] scrollPanes = new JScrollPane[2];

	static Border panelBorder = BorderFactory.createLineBorder(Color.GRAY,2);

	
	/** 各行の配置情報(左座標) */
	private static int [] rowLeft = new int[8];
	/** 各行の配置情報(上座標) */
	private static int [] rowTop = new int[8];
	/** 各行の配置情報(幅) */
	private static int [] rowWidth = new int[8];
	/** 各行の配置情報(高さ) */
	private static int [] rowHeight = new int[8];



	/** コンストラクタ */
ScreenLayout()
{
	updateLayout();
}


/**
 * 配置を計算
 */
public static void updateLayout()
{
	Insets r;
	
	// 0:全体
	rowLeft[0] = 0;
	rowTop[0] = 0;
	rowWidth[0] = frameWidth;

	// インセットを倍率で補正（保持しているインセットは書き換えない）
	r = (Insets) getWindowInsets().clone();
	// Insets are in screen pixels, so each one is divided by the scale and rounded to layout
	// units. At scale 2.0 a top inset of 23 becomes 12 (11.5 + 0.5, truncated).
	r.top = (int)(r.top/Wkoyomi.scale + 0.5);
	r.left = (int)(r.left/Wkoyomi.scale + 0.5);
	r.right = (int)(r.right/Wkoyomi.scale + 0.5);
	r.bottom = (int)(r.bottom/Wkoyomi.scale + 0.5);
	// The top inset counts twice. With the default insets (23,4,4,4) at scale 1.0 this gives 672 -
	// (46 + 4) = 622.
	rowHeight[0] = frameHeight - ((r.top<<1)+r.bottom);

	// 1:基本枠
	rowLeft[1] = 0;
	rowTop[1] = 0;
	rowWidth[1] = sideWidth;
	rowHeight[1] = rowHeight[0];

	// 2:暦情報全体
	rowLeft[2] = 0;
	rowTop[2] = 0;
	rowWidth[2] = rowWidth[1];
	// headerHeight is 23.7, so this is (int)113.8 = 113.
	rowHeight[2] = (int)(90.1+headerHeight);

	// 4:注意事項
	rowLeft[4] = 0;
	// Rows 4, 5 and 6 are stacked under row 2. With the defaults their tops are 113, 158 and 183.
	rowTop[4] = rowTop[2]+rowHeight[2];
	rowWidth[4] = rowWidth[2];
	rowHeight[4] = 45;

	// 5:月表題
	rowLeft[5] = 0;
	rowTop[5] = rowTop[4]+rowHeight[4];
	rowWidth[5] = rowWidth[2];
	rowHeight[5] = 25;

	// 6:月本体
	rowLeft[6] = 0;
	rowTop[6] = rowTop[5]+rowHeight[5];
	rowWidth[6] = rowWidth[2];
	// Row 6 takes whatever height is left in row 1: with the defaults, 622 - 183 = 439.
	rowHeight[6] = rowHeight[1]-rowTop[6];		// 基本枠から

	monthBaseY = rowTop[6];
	monthHeight = rowHeight[6];

	// 3:暦情報枠内
	rowLeft[3] = rowLeft[2];
	rowTop[3] = rowTop[2];
	rowWidth[3] = rowWidth[2];
	rowHeight[3] = rowHeight[2];

	// 7:人物枠
	rowLeft[7] = sideWidth;
	rowTop[7] = 0;
	rowWidth[7] = getContentWidth();
	rowHeight[7] = rowHeight[0];

	
	assert 	monthBaseY == rowTop[6] :
				"月ベースに食い違い:" + monthBaseY + "!="+rowTop[6]+" "+describeLayout();
	assert	monthHeight == rowHeight[6] :
				"月高さに食い違い:" + monthHeight + "!="+rowHeight[6]+" "+describeLayout();

}

/**
 * Takes a window size in screen pixels and converts it to layout units by dividing by the scale
 * with rounding. The result is raised to at least 1070 wide and 672 high, and a non-positive
 * argument leaves that dimension alone. Example at scale 2.0: w=2400 gives 1200. The layout is
 * rebuilt, and true returned, only when a stored size actually changed.
 */
public static boolean setFrameSize(int w, int h)
{
	boolean bFrameSizeChanged = false;
	int oldWidth = frameWidth;
	if( w > 0 ){
		frameWidth = (int)((double)(w)/Wkoyomi.scale + 0.5);
		if( frameWidth < 1070 ) frameWidth = 1070;
	}
	int oldHeight = frameHeight;
	if( h > 0 ){
		frameHeight = (int)((double)h/Wkoyomi.scale + 0.5);
		if( frameHeight < 672 ) frameHeight = 672;
	}
	if( oldWidth != frameWidth || oldHeight != frameHeight ){
		bFrameSizeChanged = true; 
		updateLayout();
	}
	return bFrameSizeChanged;
}

/**
 * Accepts only widths above 1060 and clamps them to the screen width minus the insets. Above 1160
 * the base pane widens by one twentieth of the excess: w=1300 gives sideWidth 880 + 240/20 = 892
 * and a side pane of 408. At 1160 or less, sideWidth keeps its earlier value. Returns true
 * whenever a width is accepted, even an unchanged one.
 */
public static boolean setFrameWidth(int w)
{
	boolean bChanged = false;

	if( w > 1060 ){
		if( w > getMaxWidth() ) w = getMaxWidth();

		bChanged = true;
		frameWidth = w;
		if( frameWidth-1060 > 100 ) sideWidth = 880 + (frameWidth-1060)/20;
		updateLayout();
	}
	
	return bChanged;
}

/**
 * Follows the same pattern for heights above 672, clamped to the screen height minus the insets.
 * sideWidth is left as it is.
 */
public static boolean setFrameHeight(int h)
{
	boolean bChanged = false;
	
	if( h > 672 ){
		if( h > getMaxHeight() ) h = getMaxHeight();

		bChanged = true;
		frameHeight = h;
		updateLayout();
	}
	
	return bChanged;
}

public static int getFrameWidth()
{
	return frameWidth;
}

public static int getContentWidth()
{
	int w = 0;
	
	// A non-positive width trips the assert only when assertions are enabled. Otherwise the width
	// is returned as is.
	if( (w=frameWidth-sideWidth) <= 0 )
		assert w > 0;
	
	return w;
}

public static int getScaledWidth()
{
	return (int)(frameWidth*Wkoyomi.scale+0.5);
}

public static int getFrameHeight()
{
	return frameHeight;
}

public static int getScaledHeight()
{
	return (int)(frameHeight*Wkoyomi.scale+0.5);
}

public static double getScale()
{
	return Wkoyomi.scale;
}

public static int getWindowWidth()
{
	Dimension d;
	
	// Uses the real frame size when a frame exists. Otherwise it falls back to the scaled frame
	// size, rounded.
	if( Wkoyomi.frame != null )
		d = Wkoyomi.frame.getSize();
	else{
		d = new Dimension();
		d.width = (int)(frameWidth*Wkoyomi.scale+0.5);
		d.height = (int)(frameHeight*Wkoyomi.scale+0.5);
	}
	
	return d.width;
}

public static int getWindowHeight()
{
	Dimension d;
	
	if( Wkoyomi.frame != null )
		d = Wkoyomi.frame.getSize();
	else{
		d = new Dimension();
		d.width = (int)(frameWidth*Wkoyomi.scale+0.5);
		d.height = (int)(frameHeight*Wkoyomi.scale+0.5);
	}
	
	return d.height;
}




/**
 * フレームの最大サイズを求める
 */
private static int getMaxWidth()
{
	Dimension dScreen = Toolkit.getDefaultToolkit().getScreenSize();
	Insets inset = getWindowInsets();
	
	// Both maximum sizes are in screen pixels, from the screen size minus the current insets.
	return dScreen.width - inset.left - inset.right;
}

private static int getMaxHeight()
{
	Dimension dScreen = Toolkit.getDefaultToolkit().getScreenSize();
	Insets inset = getWindowInsets();
	
	return dScreen.height - inset.top - inset.bottom;
}

/**
 * ウィンドウのインセットを取得
 */
private static Insets getWindowInsets()
{
	Insets r = null;
	
	if( Wkoyomi.frame != null ){
		// The frame's insets replace the stored ones only when their top is positive. Otherwise
		// the last stored insets, at first (23,4,4,4), stay in use.
		if( (r=Wkoyomi.frame.getInsets()).top > 0 )		// ウィンドウから上辺幅がとれるとき 
			screenInsets = r;
	}
	return screenInsets;
}


static int getRowWidth(int rowId)
{
	// Each row getter runs the full consistency check and prints any message before it returns. A
	// rowId outside 0..7 throws ArrayIndexOutOfBoundsException.
	String mes = findMismatch();
	
	if( mes != null )
		System.out.println(mes);
	
	return rowWidth[rowId];
}

static int getRowHeight(int rowId)
{
	String mes = findMismatch();

	if( mes != null )
		System.out.println(mes);

	return rowHeight[rowId];
}

static int getScaledRowLeft(int rowId)
{
	String mes = findMismatch();

	if( mes != null )
		System.out.println(mes);

	// Scaled row values are truncated, not rounded as in getScaledWidth: a left of 113 at scale
	// 1.5 gives 169.
	return (int)(rowLeft[rowId]*Wkoyomi.scale);
}

static int getScaledRowTop(int rowId)
{
	String mes = findMismatch();

	if( mes != null )
		System.out.println(mes);

	return (int)(rowTop[rowId]*Wkoyomi.scale);
}

static int getScaledRowWidth(int rowId)
{
	return (int)(getRowWidth(rowId)*Wkoyomi.scale);
}

static int getScaledRowHeight(int rowId)
{
	return (int)(getRowHeight(rowId)*Wkoyomi.scale);
}

/** 倍率を掛けた間隔(17) */
public static double getSpacing()
{
	return (double)17*Wkoyomi.scale;
}

public static double getHeaderHeightValue()
{
	return headerHeight;
}

public static double getScaledHeaderHeight()
{
	return headerHeight*Wkoyomi.scale;
}

/**
 * 
 * @return エラーメッセージ
 */
private static String findMismatch()
{
	// Checks the stacking rules: row 3 matches row 2, row 4 starts where row 2 ends, row 6 starts
	// where row 5 ends, row 6 ends at row 1's height, and rows 1 and 7 have equal height. Messages
	// are joined with spaces, and null means every check passed.
	String s = "";
	
	if( rowTop[2] != rowTop[3] || rowHeight[2] != rowHeight[3] )
		s += rowNames[2] + "と" + rowNames[3] + "が一致しない " + describeRow(2) + " " + describeRow(3);
	if( (rowTop[2]+rowHeight[2]) != rowTop[4] ){
		if(s.length()>0) s += " ";
		s += rowNames[2] + "と" + rowNames[4] + "の高さが一致しない " + describeRow(2) + " " + describeRow(4);
	}
	if( (rowTop[5]+rowHeight[5]) != rowTop[6] ){
		if(s.length()>0) s+= " ";
		s += rowNames[5] + "と" + rowNames[6] + "の高さが一致しない " + describeRow(5) + " " + describeRow(6);
	}
	if( (rowTop[6]+rowHeight[6]) != rowHeight[1] ){
		if(s.length()>0) s+= " ";
		s += rowNames[6] + "と" + rowNames[1] + "の高さが一致しない " + describeRow(6) + " " + describeRow(1);
	}
	if( rowHeight[1] != rowHeight[7] ){
		if(s.length()>0) s+= " ";
		s += rowNames[1] + "と" + rowNames[7] + "の高さが一致しない " + describeRow(1) + " " + describeRow(7);
	}

	if( s.length() <= 0 )
		s = null;

	return s;
}


/**
 * ログ用に配置情報を出力
 */
private static String describeLayout()
{
	return describeRow(-1);
}

/**
 * ログ用の配置情報
 */
private static String describeRow(int rowId)
{
	String s = "", r = "";
	for( int i = 0; i < rowWidth.length; i++ ){
		// A rowId in 0..7 selects only that row, and any other value selects all rows.
		if( rowId == i || rowId < 0 || rowId >= rowWidth.length ){
			s += rowNames[i]+"v"
					+ "=(" + rowLeft[i] + "," + rowTop[i] + "),"
					+ "(" + rowWidth[i] + "," + rowHeight[i] + "(" + (rowTop[i]+rowHeight[i]) + ")" + ") ";
			r += rowNames[i]+"r"
					+ "=(" + (int)(rowLeft[i]*Wkoyomi.scale) + "," + (int)(rowTop[i]*Wkoyomi.scale) + "),"
					+ "(" + (int)(rowWidth[i]*Wkoyomi.scale) + "," + (int)(rowHeight[i]*Wkoyomi.scale)
					+ "(" + (int)((rowTop[i]+rowHeight[i])*Wkoyomi.scale) + ")" + ") ";
		}
	}
	// A single row keeps its unscaled (v) and scaled (r) text on one line. The full dump puts the
	// scaled part on a new line.
	if( rowId >= 0 && rowId < rowWidth.length )
		s = s + r;
	else
		s = s + "\n" + r;

	return s;
}

}
