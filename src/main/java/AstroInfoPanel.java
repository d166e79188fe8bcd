/*
 * Creates and positions the Swing widgets of a five-row calendar panel on
 * ScreenLayout.contentPanel, using a column grid defined in unscaled units and multiplied by
 * ScreenLayout.getScale(). getVirtualFieldWidth and getVirtualFieldSpan supply base column widths.
 * getFieldX adds them up into left edges that are cached on first use. getFieldY and
 * getFieldHeight derive row positions from the header height and a 17-unit pitch. layoutComponents
 * creates each component only while its slot is null but reapplies fonts and bounds on every call.
 * It then nests leftPanel, rightPanel and contentPanel and has the message bar, display panel and
 * date buffer lay themselves out when they exist.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

// 天文情報パネルの部品の生成と配置．
class AstroInfoPanel
{
    /**
     * Left edge of a column in scaled pixels. Unscaled edges are summed once into inFieldOffsets
     * and kept; only the scale and +0.5 rounding are applied per call. Column 9 starts half of
     * column 8's width after column 8, and column 10 shares column 2's edge.
     */
    static int getFieldX(int index) {
        assert(0 <= index && index < 11) : "getInFieldOffXReal(" + index + "): 引数の範囲が異常 max=" + 11;

        if (null == inFieldOffsets) {
            inFieldOffsets = new int[11];

            // 各欄の左端は，それより左にある欄の幅の累積．
            inFieldOffsets[0] = 0;
            // With base widths 80, 37, 53, 37, 37, 37, 178 and 96, the edges of columns 0 to 8
            // come out as 0, 80, 117, 170, 207, 244, 281, 459 and 555.
            for (int i = 1; i <= 8; i++) {
                inFieldOffsets[i] = inFieldOffsets[i - 1] + getVirtualFieldWidth(i - 1);
            }
            inFieldOffsets[9] = inFieldOffsets[8] + getVirtualFieldSpan(8);
            inFieldOffsets[10] = inFieldOffsets[2];
        }

        // Example: at scale 1.5, column 2 gives (int)(117 * 1.5 + 0.5) = 176.
        return (int)(inFieldOffsets[index] * ScreenLayout.getScale()  + 0.5);
    }
    /**
     * Top of a row in scaled pixels. Rows 0 to 4 step down 17 units each from the header height.
     * Indices 8 to 10 sit at the header height, level with row 0, and index 11 is the panel's top.
     * With a header of 20 at scale 1, row 2 is 20 + 34 = 54.
     */
    static int getFieldY(int index)
    {
        assert(0 <= index && index < 12);

        double heightY = -1f;
        if (0 <= index && index < 5) {
            // 行ごとに17ずつ下げる．
            heightY = ScreenLayout.getHeaderHeightValue() + 17 * index;
        } else if (index == 8) {
            heightY = ScreenLayout.getHeaderHeightValue();
        } else if (index == 9) {
            heightY = ScreenLayout.getHeaderHeightValue();
        } else if (index == 10) {
            heightY = ScreenLayout.getHeaderHeightValue();
        } else if (index == 11) {
            // ヘッダー部分のメニュー項目
            heightY = 0.0;
        }

        return (int)(heightY * ScreenLayout.getScale() + 0.5);
    }

    /**
     * Height in scaled pixels. Rows 0 to 3 take the gap to the next row plus 2, so neighbouring
     * rows overlap by two pixels; at scale 1 the 17-pixel pitch gives 19. Row 4 uses the rounded
     * spacing plus 1, and indices 5 to 7, 9 and 10 use the rounded spacing alone. Index 8 is one
     * row pitch plus 1, and index 11 reaches from the top down to where row 0 begins.
     */
    static int getFieldHeight(int index)
    {
        assert(0 <= index && index < 12);
        double refValue;
        if ((0 <= index && index < 5)) {
            if (4 == index) {
                refValue = (int)(ScreenLayout.getSpacing() + 0.5);
            } else {
                refValue = getFieldY(index + 1) - getFieldY(index) + 1.0;
            }
            refValue += 1;
        } else if (index == 8) {
            refValue = getFieldY(1) - getFieldY(0) + 1;
        } else if (index == 11) {
            // ヘッダー部分のメニュー項目
            refValue = getFieldY(0);
        } else {
            refValue = (int)(ScreenLayout.getSpacing() + 0.5);
        }

        return (int)refValue;
    }
 
    static int getFieldWidth(int index)
    {
        assert(0 <= index && index < 11) : "getInFieldWidthReal(" + index + "): 引数の範囲が異常 max=" + 11;

        int result;
        // Columns 1 to 7 take the difference of neighbouring scaled edges, so they abut without
        // rounding gaps. At scale 1.5, column 2 gets 255 - 176 = 79, where scaling 53 directly
        // would give 80. Other indices scale the base width alone.
        if (0 < index && index < 8) {
            result = getFieldX(index + 1) - getFieldX(index);
        } else {
            result = (int)(getVirtualFieldWidth(index) * ScreenLayout.getScale() + 0.5);
        }
        return result;
    }
    /**
     * Same as getFieldWidth for columns 1 to 7. Other indices use getVirtualFieldSpan, so column 0
     * covers columns 0 and 1 together and column 8 only half its width.
     */
    static private int getFieldWidthScaled(int index)
    {
        assert(0 <= index && index < 11) : "getInFieldWidthReal(" + index + "," + true + "): 引数の範囲が異常 max=" + 11;

        int result;
        if (0 < index && index < 8) {
            result = getFieldWidth(index);
        } else {
            result = (int)(getVirtualFieldSpan(index) * ScreenLayout.getScale() + 0.5);
        }
        
        return result;
    }
    /**
     * Base width before scaling. The table is allocated on first use only. Column 8 follows
     * ScreenLayout.getRowWidth(3), so the row width at call time decides columns 8 and 9.
     */
    static final private int getVirtualFieldWidth(int index)
    {
        // 拡大前の基準幅
        assert(0 <= index && index < 11) : "getInFieldWidthVertual(" + index + "): 引数の範囲が異常 max=" + 11;

        if (null == inFieldWidths) {
            inFieldWidths = new int[11];
        }

        // 幅は呼ばれるたびに計算し直す．
        inFieldWidths[0] = 80;
        inFieldWidths[1] = 37;
        inFieldWidths[2] = 53;
        inFieldWidths[3] = 37;
        inFieldWidths[4] = 37;
        // Column 10 spans columns 2 to 4: 53 + 37 + 37 = 127.
        inFieldWidths[10] = inFieldWidths[2] + inFieldWidths[3] + inFieldWidths[4];
        inFieldWidths[5] = 37;
        inFieldWidths[6] = 178;
        inFieldWidths[7] = 96;

        // [8]は行の幅から他の欄の幅を引いた残り．
        inFieldWidths[8] = (int)(ScreenLayout.getRowWidth(3) + 0.5)
                                  - (inFieldWidths[0] + inFieldWidths[1] + inFieldWidths[2] + inFieldWidths[3] + inFieldWidths[4] + inFieldWidths[5] + inFieldWidths[6] + inFieldWidths[7]);
        // Column 9 is 99% of half of column 8, truncated. A row width of 800 leaves column 8 at
        // 800 - 555 = 245 and column 9 at (int)121.275 = 121.
        inFieldWidths[9] = (int)(inFieldWidths[8] * 0.5 * 0.99);

        return inFieldWidths[index];
    }
    /**
     * Base width that a component starting at column k covers. Column 0 joins columns 0 and 1 (80
     * + 37 = 117). Column 8 is half its width, rounded (245 gives 123). Any other column is its
     * own width.
     */
    static private int getVirtualFieldSpan(int k)
    {
        // 拡大前の基準幅
        assert(0 <= k && k < 11) : "getInFieldWidthVertual(" + k + "," + true + "): 引数の範囲が異常 max=" + 11;

        double spanLength;
        if (0 == k) {
            // [0]と[1]を合わせたもの
            spanLength = (double)(getVirtualFieldWidth(0) + getVirtualFieldWidth(1));
        } else if (8 == k) {
            spanLength = getVirtualFieldWidth(8) * 0.5; 
        } else {
            spanLength = (double)getVirtualFieldWidth(k);
        }

        return (int)(spanLength + 0.5);
    }

	// 各欄の左端(拡大前)．初回に計算する．
	static private int []inFieldOffsets = null;
	
	// 各欄の幅(拡大前)．
	static private int []inFieldWidths = null;

	// 欄の番号
	static final private int INFIELD_CALENDAR_ID_TOGGLES = 0;
	/**
	 * These constants are column indices passed to getFieldX, getFieldWidth and getFieldHeight.
	 */
	static final private int INFIELD_PERCENT_LEFT        = 1;

	static final private int INFIELD_ARGUMENTS           = 2;
	static final private int INFIELD_OFFSETS             = 3;
	/**
	 * Column 4, the one right after the offsets column.
	 */
	static final private int INFIELD_PERCENT_MOVING_EVENT = INFIELD_OFFSETS + 1;

	static final private int INFIELD_CHECKBOX            = 5;
	static final private int INFIELD_RIGHTLABEL          = 6;
	static final private int INFIELD_REMAINDER           = 7;
	static final private int INFIELD_TRANSLATION         = 8;
    /**
     * Column 10 starts at column 2's edge and is as wide as columns 2 to 4, so the last input row
     * can stretch across them.
     */
    static final private int INFIELD_IME2USPACE          = 10;

	/**
	 * Index 11 selects the header band in getFieldY and getFieldHeight rather than a column.
	 */
	static final private int INFIELD_MENUPANEL           = 11; // ヘッダー部分のメニュー項目

    /**
     * One input field per row. Offset and secondary fields exist only for rows 0 to 3, because row
     * 4's input field covers their columns. The three left labels sit at rows 1 to 3.
     */
    static JTextField [] inputFields = new JTextField[5];
	static JTextField [] offsetFields = new JTextField[4];
	static JTextField [] secondaryFields = new JTextField[4];
	static JLabel [] leftLabels = new JLabel[3];

	static JTextField mainTextField = null;
	static JTextField subTextField = null;
	static String infoTitle = "天文情報";

	/**
	 * Menu item i is placed at column i, so the nine labels fill columns 0 to 8. Only the first
	 * eight, matched by menuTooltips, get a tooltip and the window as action listener.
	 */
	static final String []menuLabels = {
		"元号", "年度", "年", "月", "日",
		"入力", "暦タイプ", "旧暦情報", infoTitle
	};
	static private String[] menuTooltips = {
		"次の元号", "次の年度", "次の年", "次の月", "次の日",
		"前の年", "前の月", "前の日"
	};
	static private int menuTooltipCount = menuTooltips.length;
	static JMenuItem[] menuItems = new JMenuItem[menuLabels.length];

	// 天文情報パネルの行ラベル
	static final String []rowLabels = {
		"旧暦(日本の太陰太陽暦)",
		"グレゴリオ暦",
		"ユリウス暦",
		"ユリウス・グレゴリオ暦",
		"ユリウス通日"
	};
	/**
	 * These arrays, checkBoxes and the three shortcut tables are all indexed by row, so
	 * shortcutKeys, mnemonicKeys and altTooltips need at least as many entries as rowLabels.
	 */
	static JLabel[] rowHeaderLabels = new JLabel[rowLabels.length];
	static JLabel[] rightLabels = new JLabel[rowLabels.length];
	static JLabel[] valueLabels = new JLabel[rowLabels.length];

	static private String []shortcutKeys = {
		"K", "G", "Y", "U", "T"
	};
	static final int[]  mnemonicKeys = {
			KeyEvent.VK_K,
			KeyEvent.VK_G,
			KeyEvent.VK_Y,
			KeyEvent.VK_U,
			KeyEvent.VK_T
	};
	static private String[] altTooltips = {
			"<ALT>K",
			"<ALT>G",
			"<ALT>Y",
			"<ALT>U",
			"<ALT>T"
	};

	// 暦を選ぶチェック欄のグループ
    static private ButtonGroup checkBoxGroup = new ButtonGroup();
    /**
     * Each box joins checkBoxGroup when it is created, so selecting one clears the others; box 1
     * starts selected.
     */
    static JCheckBox []checkBoxes = new JCheckBox[rowLabels.length];

	static final Color checkBoxBackground = Color.GRAY;

	// 番号に応じた大きさのフォント．範囲外ならnull．
	static final Font createFont(int index)
	{
		// Sizes are multiplied by the scale and truncated, not rounded: at scale 1.5, index 4
		// gives (int)(14 * 1.5) = 21. Indices 3 to 5 all use 14. Index 6 uses 17 only when
		// Wkoyomi.isLargeFont() holds, and index 7 always uses 17.
		final int[] fontSizes = { 
			11,
			12,
			13,
			14,
			16,
			17
		};

		Font result = null;
		switch (index) {
		case 0:
			result = new Font("Serif", Font.BOLD, (int)(fontSizes[0] * ScreenLayout.getScale()));
			break;
		case 1: 
			result = new Font("Serif", Font.BOLD, (int)(fontSizes[1] * ScreenLayout.getScale()));
			break;
		case 2:
			result = new Font("Serif", Font.BOLD, (int)(fontSizes[2] * ScreenLayout.getScale()));
			break;
		case 3:
			result = new Font("Serif", Font.BOLD, (int)(fontSizes[3] * ScreenLayout.getScale()));
			break;
		case 4:
			result = new Font("Serif", Font.BOLD, (int)(fontSizes[3] * ScreenLayout.getScale()));
			break;
		case 5:  result = new Font("Serif", Font.BOLD, (int)(fontSizes[3] * ScreenLayout.getScale()));
			break;

		case 6:
			if(Wkoyomi.isLargeFont()) {
				result = new Font("Serif", Font.BOLD, (int)(fontSizes[5] * ScreenLayout.getScale()));
	
			} else {
				result = new Font("Serif", Font.BOLD, (int)(fontSizes[3] * ScreenLayout.getScale()));
			}
			break;
		case 7:
			result = new Font("Serif", Font.BOLD, (int)(fontSizes[5] * ScreenLayout.getScale()));
			break;
		}
		
		return result;
	}

    /**
     * Can run repeatedly. Each slot is created and added to contentPanel only while it is null,
     * but fonts and bounds are recomputed every time, so a later call picks up a new scale.
     * Tooltips, listeners, the initial selection and the blue colour are set inside the null
     * checks and are applied only once.
     */
    static void layoutComponents()
	{

		// ヘッダーのメニュー項目
		for (int i = 0; i < menuItems.length;i++) {
    		if (null == menuItems[i]) {
    			menuItems[i] = new JMenuItem(menuLabels[i]);
    			if (0 <= i && i < menuTooltipCount) {
    				menuItems[i].setToolTipText(menuTooltips[i]);
    				menuItems[i].addActionListener(KoyomiWindow.getInstance());
    			}
    			ScreenLayout.contentPanel.add(menuItems[i]);
    		}
			// Menu item 1 uses font 1 (12 before scaling); the others use font 4 (14).
			if (i == 1) {
	    		menuItems[i].setFont(createFont(1));

			} else {
				menuItems[i].setFont(createFont(4));
			}

    		// Item 8 takes only half of column 8's width through getFieldWidthScaled. All items
    		// share the header band, from the panel's top down to row 0.
    		if (i == INFIELD_TRANSLATION) {
    			menuItems[i].setBounds(getFieldX(i), getFieldY(INFIELD_MENUPANEL), getFieldWidthScaled(i), getFieldHeight(INFIELD_MENUPANEL));			
			} else {
    			menuItems[i].setBounds(getFieldX(i), getFieldY(INFIELD_MENUPANEL), getFieldWidth(i), getFieldHeight(INFIELD_MENUPANEL));			
			}
		}

		// 暦の行ラベル
		for (int i = 0; i < rowHeaderLabels.length; i++) {
    		if (null == rowHeaderLabels[i]) {
    			// Row headers go in column 6, and the leading space keeps the text off the left
    			// edge.
    			rowHeaderLabels[i] = new JLabel(" " + rowLabels[i], SwingConstants.LEFT);
    			ScreenLayout.contentPanel.add(rowHeaderLabels[i]);
    		}
    		rowHeaderLabels[i].setFont(createFont(4));
   			rowHeaderLabels[i].setBounds(getFieldX(INFIELD_RIGHTLABEL), getFieldY(i), getFieldWidth(INFIELD_RIGHTLABEL), getFieldHeight(i));
			rowHeaderLabels[i].setForeground(CalendarRegistry.controlTextColor);
		}

		// 左カラムのラベル
		for (int i = 0; i < leftLabels.length; i++) {
    		if (null == leftLabels[i]) {
    			leftLabels[i] = new JLabel("");
    			ScreenLayout.contentPanel.add(leftLabels[i]);
    		}
    		leftLabels[i].setFont(createFont(4));
   			// Left labels span columns 0 and 1 together and start one row down, at rows 1 to 3.
   			leftLabels[i].setBounds(getFieldX(INFIELD_CALENDAR_ID_TOGGLES), getFieldY(i + 1), getFieldWidthScaled(INFIELD_CALENDAR_ID_TOGGLES), getFieldHeight(i));
		}

		for (int i = 0; i < rightLabels.length; i++) {
			if (null == rightLabels[i]) {
				rightLabels[i] = new JLabel("");
				ScreenLayout.contentPanel.add(rightLabels[i]);
			}
			rightLabels[i].setFont(createFont(4));
			rightLabels[i].setBounds(getFieldX(INFIELD_REMAINDER), getFieldY(i), getFieldWidth(INFIELD_REMAINDER), getFieldHeight(i));
		}
    
		for (int i = 0; i < valueLabels.length; i++) {
			if (null == valueLabels[i]) {
				valueLabels[i] = new JLabel("");
				ScreenLayout.contentPanel.add(valueLabels[i]);
				// Rows 2 and below get blue text, set only when the label is created.
				if (2 <= i) {
					valueLabels[i].setForeground(CalendarRegistry.blueColor);
				}
			}
			valueLabels[i].setFont(createFont(4));
			valueLabels[i].setBounds(getFieldX(INFIELD_TRANSLATION), getFieldY(i), getFieldWidth(INFIELD_TRANSLATION), getFieldHeight(i));
		}
    
		// 入力欄
		for (int i = 0; i < inputFields.length; i++) {
			if (null == inputFields[i]) {
				inputFields[i] = new JTextField("");
				ScreenLayout.contentPanel.add(inputFields[i]);
			}
			inputFields[i].setFont(createFont(4));
			// The main and sub fields are created together on the first pass for row 0. They go in
			// columns 0 and 1 at the header height, one row pitch tall.
			if (0 == i) {
				if (null == mainTextField) {
					mainTextField = new JTextField("");
					ScreenLayout.contentPanel.add(mainTextField);
					subTextField = new JTextField("");
					ScreenLayout.contentPanel.add(subTextField);
				}
				mainTextField.setFont(createFont(4));
				mainTextField.setBounds(getFieldX(INFIELD_CALENDAR_ID_TOGGLES), getFieldY(INFIELD_TRANSLATION), getFieldWidth(INFIELD_CALENDAR_ID_TOGGLES), getFieldHeight(INFIELD_TRANSLATION));
				subTextField.setFont(createFont(4));
				subTextField.setBounds(getFieldX(INFIELD_PERCENT_LEFT), getFieldY(INFIELD_TRANSLATION), getFieldWidth(INFIELD_PERCENT_LEFT), getFieldHeight(INFIELD_TRANSLATION));
			}
			
			if (4 == i) { // 最後の行は一つの欄だけを横に広げる．
				// The width of index 10 is the scaled sum of the base widths of columns 2 to 4.
				inputFields[i].setBounds(getFieldX(INFIELD_ARGUMENTS), getFieldY(i), getFieldWidth(INFIELD_IME2USPACE), getFieldHeight(i));

			} else {
				inputFields[i].setBounds(getFieldX(INFIELD_ARGUMENTS), getFieldY(i), getFieldWidth(INFIELD_ARGUMENTS), getFieldHeight(i));
				// Rows 0 to 3 also get an offset field in column 3 and a secondary field in column
				// 4.
				if (null == offsetFields[i]) {
	    			offsetFields[i] = new JTextField("");
	    			ScreenLayout.contentPanel.add(offsetFields[i]);
				}
				offsetFields[i].setFont(createFont(4));
	    		offsetFields[i].setBounds(getFieldX(INFIELD_OFFSETS), getFieldY(i), getFieldWidth(INFIELD_OFFSETS), getFieldHeight(i));

	    		if (null == secondaryFields[i]) {
	    			secondaryFields[i] = new JTextField("");
	    			ScreenLayout.contentPanel.add(secondaryFields[i]);
				}
	    		secondaryFields[i].setFont(createFont(4));
	    		secondaryFields[i].setBounds(getFieldX(INFIELD_PERCENT_MOVING_EVENT), getFieldY(i), getFieldWidth(INFIELD_PERCENT_MOVING_EVENT), getFieldHeight(i));
			}
		}

		// 暦を選ぶチェック欄
        for (int i = 0; i < checkBoxes.length; i++) {
    		if (null == checkBoxes[i]) {
                // Each box shows its shortcut letter and uses Alt plus that key as mnemonic. The
                // window receives both its action events and its key events.
                checkBoxes[i] = new JCheckBox(shortcutKeys[i]);
                checkBoxes[i].setBackground(checkBoxBackground);
                checkBoxes[i].setToolTipText(altTooltips[i]);
                checkBoxes[i].setMnemonic(mnemonicKeys[i]);
                checkBoxes[i].addActionListener(KoyomiWindow.getInstance());
                checkBoxes[i].addKeyListener(KoyomiWindow.getInstance());

        		if (i == 1) {
                	checkBoxes[i].setSelected(true);
        		}
               	checkBoxGroup.add(checkBoxes[i]);

	    		ScreenLayout.contentPanel.add(checkBoxes[i]);
    		}

    		checkBoxes[i].setFont(createFont(1));
			checkBoxes[i].setBounds(getFieldX(INFIELD_CHECKBOX), getFieldY(i), getFieldWidth(INFIELD_CHECKBOX), getFieldHeight(i));
        }

        // Nests leftPanel, rightPanel and contentPanel, then sizes each from ScreenLayout rows 1,
        // 2 and 3 in turn.
        KoyomiWindow.contentPane.add(ScreenLayout.leftPanel);
        ScreenLayout.leftPanel.add(ScreenLayout.rightPanel);
        ScreenLayout.rightPanel.add(ScreenLayout.contentPanel);
        ScreenLayout.leftPanel.setBounds(ScreenLayout.getScaledRowLeft(1), ScreenLayout.getScaledRowTop(1),
                ScreenLayout.getScaledRowWidth(1), ScreenLayout.getScaledRowHeight(1));
        ScreenLayout.rightPanel.setBounds(ScreenLayout.getScaledRowLeft(2), ScreenLayout.getScaledRowTop(2),
                ScreenLayout.getScaledRowWidth(2), ScreenLayout.getScaledRowHeight(2));
        ScreenLayout.contentPanel.setBounds(ScreenLayout.getScaledRowLeft(3), ScreenLayout.getScaledRowTop(3),
                ScreenLayout.getScaledRowWidth(3), ScreenLayout.getScaledRowHeight(3));
        
        ScreenLayout.getScaledRowWidth(1);
        ScreenLayout.getScaledRowHeight(1);
        
        ScreenLayout.getScaledRowWidth(2);
        ScreenLayout.getScaledRowHeight(2);
        
        ScreenLayout.getScaledRowWidth(4);
        ScreenLayout.getScaledRowHeight(4);
        
        ScreenLayout.getScaledRowWidth(5);
        ScreenLayout.getScaledRowHeight(5);
        
        ScreenLayout.getScaledRowWidth(6);
        ScreenLayout.getScaledRowHeight(6);

		// Dependent panels are laid out again only once they exist, so this method can run before
		// they are built.
		if (null != KoyomiWindow.messageBar) {
			MessageBar.layoutPanel();
		}
        if (null != KoyomiWindow.displayPanel) {
	        DisplayPanel.layoutPanel();
        }
        if (null != KoyomiWindow.dateBuffer) {
	        KoyomiWindow.dateBuffer.buildNavPanel();
        }
	}
}
