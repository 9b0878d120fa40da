package com.renvaza.deviceMgmt.utils;

import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.accessibility.AccessibleHyperlink;
import javax.accessibility.AccessibleHypertext;
import javax.accessibility.AccessibleText;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * A panel that adds search functionality to the JEditorPane.
 * Typing Control-F on the JEditorPane opens a search dialog where the user can enter
 * a search string.
 *
 * The HTML document is enhanced, such that images can be references by relative names,
 * that means only the file name is provided - the path to the images is derived from
 * the location of a known image resource.
 * That means: all images for the HTML files must be in the same folder.
 */

public class HTMLPanel extends JEditorPane implements HyperlinkListener, ActionListener, MouseMotionListener {
	public static final long serialVersionUID = -6651912686508652096L;

	private DefaultEditorKit 	editor ;
	private String 				documentText = null ;
	private String 				lastSearchString = null ;
	private JDialog 			searchDialog =  null ;
	private JButton 			searchButton = null ;
	private JTextField 			searchStringField = null ;
	private JCheckBox			searchRegularExpression = null ;
	private HyperlinkResolver	hyperlinkResolver ;

	
	/**
	 * Resolves a hyperlink to a human readable description.
	 */
	public interface HyperlinkResolver
	{
		/**
		 * Resolves the hyperlink for the given url to a human readable description that
		 * is shown as a tool tip.
		 * @param url The URL to resolve.
		 * @return The description to show as a tool tip, may be null, the tooltip is removed then.
		 */
		public String resolve( URL url ) ;
	}
	
	
	public void setHyperlinkResolver(HyperlinkResolver hyperlinkResolver) {
		this.hyperlinkResolver = hyperlinkResolver;
	}

	private AccessibleHypertext accessibleHypertext ;
	private AccessibleText accessibleText ;

	/** An optional style sheet */
	private StyleSheet		styleSheet ;

	/**
	 * Creates an empty panel.
	 */
	public HTMLPanel()
	{
		this( null ) ;
	}

	/**
	 * Creates an empty panel.
	 * @param styleSheet An optional style sheet.
	 */
	@SuppressWarnings("serial")
	public HTMLPanel( StyleSheet styleSheet )
	{
		this.styleSheet		= styleSheet ;
		setEditable( false ) ;
		addHyperlinkListener(this);
		addMouseMotionListener( this ) ;

		editor = 
			new HTMLEditorKit()
				{
					public Document createDefaultDocument() {
						StyleSheet styles = getStyleSheet();
						// This makes a fresh sheet per document that links the kit's shared
						// defaults, then the optional sheet, whose rules override the defaults.
						StyleSheet ss = new StyleSheet();
						ss.addStyleSheet(styles);
						if( HTMLPanel.this.styleSheet != null )
							ss.addStyleSheet(HTMLPanel.this.styleSheet);
						MyHTMLDocument doc = new MyHTMLDocument(ss);
						doc.setParser(getParser());
						// A negative priority loads the document synchronously, so read() returns
						// with the content fully inserted.
						doc.setAsynchronousLoadPriority(-1);
						doc.setTokenThreshold(100);
						// This stops a charset meta tag from aborting a read from an already
						// decoded Reader.
						doc.putProperty("IgnoreCharsetDirective",Boolean.TRUE);
						return doc;
					}
				};

		addKeyListener( new KeyAdapter()
		{
			public void keyPressed(KeyEvent key)
			{
				// Control-F opens the search dialog, Control-G or F3 repeats the last search
				if (key.getKeyChar() == 'f' - 'a' + 1) {
					startSearch() ;
				} 
				else if ( key.getKeyChar() == 7 
						|| key.getKeyCode() == KeyEvent.VK_F3 ) {
					doSearch(null);
				}
				else
					super.keyPressed( key ) ;
			}
		} );

		setEditorKit( editor ) ;
		// This must run after setEditorKit: only with an HTML kit installed is the accessible text
		// an AccessibleHypertext, which mouseMoved needs for link lookup.
		AccessibleJTextComponent component = (JTextComponent.AccessibleJTextComponent)getAccessibleContext().getAccessibleEditableText();				
		accessibleText = component.getAccessibleText() ;
	}

	private void doSearch(String searchString) {
		DefaultStyledDocument doc = (DefaultStyledDocument)getDocument();
		int docLength = doc.getLength();
		// This captures the color before it is changed below, so the no-match flash can restore
		// it.
		final Color selection = getSelectionColor();

		int pos = getCaretPosition();
		// The text is cached across repeated searches and reread only after new content, or every
		// time while editable, since edits can change it.
		if (documentText == null || isEditable()) {
			try {
				documentText = doc.getText(0, docLength);
			}
			catch (BadLocationException ble) {
				ble.printStackTrace();
			}
		}
		if (searchString == null && lastSearchString == null) {
			// If we search for something with no search string we open the search dialog
			startSearch();
			return;
		} else if (searchString == null) {
			searchString = lastSearchString;
		}
		else {
			lastSearchString = searchString;
		}
		int found;
		int length;
		// Regular expressions match case-sensitively from the caret, while plain text search is
		// case-insensitive.
		if (searchRegularExpression != null  && searchRegularExpression.isSelected()) {
			Pattern pattern = Pattern.compile(searchString);
			Matcher matcher = pattern.matcher(documentText);
			if (matcher.find( pos )) {
				found = matcher.start() ;
				length = matcher.end() - found ;
			} else {
				found = -1 ;
				length = -1 ;
			}
		} else  {
			// An empty search string is found at the caret with length 0, giving an empty
			// selection.
			found = documentText.toLowerCase().indexOf(searchString.toLowerCase(), pos);
			length = searchString.length() ;
		}
		if (found >= 0) {
			// The caret goes to the match end so that repeating the search finds the next
			// occurrence.
			setCaretPosition(found + length);
			setSelectionStart(found);
			setSelectionEnd(found + length);
			setSelectionColor(Color.ORANGE);
			revalidate();
			requestFocus(true);
			// The dialog exists here: a non-null search string comes only from it, and a repeat
			// needs a previous string.
			searchDialog.requestFocus();
		} else {
			// When nothing is found, the whole text flashes red for about 125 ms, then the
			// original selection color from the start of this call is restored and the selection
			// cleared.
			setCaretPosition(0);
			setSelectionColor(Color.RED);
			setSelectionStart(0);
			setSelectionEnd(docLength);
			revalidate();
			requestFocus(true);
			searchDialog.requestFocus();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						Thread.sleep(125l);
					} catch (InterruptedException ie) {}
					setSelectionColor(selection);
					select(0,0);
					revalidate();
					requestFocus(true);
					searchDialog.requestFocus();
				}
			});
		}
	}

	/**
	 * Starts the search functionality on the document.
	 */
	public void startSearch() {
		// The dialog is built once, so its owner window and position come from the first call;
		// later calls only show it again.
		if (searchDialog == null) {
			JPanel outerPanel = new JPanel(new BorderLayout());
			outerPanel.setBorder(new EtchedBorder());
			searchButton = new JButton(com.renvaza.deviceMgmt.dialog.Utilities.getString("SEARCH"));
			searchButton.addActionListener(this);
			searchButton.setHorizontalAlignment(SwingUtilities.CENTER);
			searchButton.setVerticalAlignment(SwingUtilities.CENTER);

			JPanel innerPanel = new JPanel(new BorderLayout());
			JLabel searchStringLabel = new JLabel(com.renvaza.deviceMgmt.dialog.Utilities.getString("search.string")+":");
			searchStringLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
			innerPanel.add("West",searchStringLabel);
			innerPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			searchStringField = new JTextField();
			searchStringField.setMinimumSize(new Dimension(300, 9));
			searchStringField.setPreferredSize(new Dimension(300, 9));
			searchStringField.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent key) {
					// Enter searches from the caret, so pressing it again finds the next match.
					if (key.getKeyChar() == '\n' || key.getKeyChar() == '\r') {
						doSearch(searchStringField.getText());
					} else if (key.getKeyChar() == 27) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								searchDialog.setVisible(false);
							}
						});
					} else {
						super.keyPressed(key);
					}
				}
			});
			searchRegularExpression = new JCheckBox(com.renvaza.deviceMgmt.dialog.Utilities.getString("Regular.Expression"));
			innerPanel.add("East", searchRegularExpression);
			innerPanel.add("Center",searchStringField);
			outerPanel.add("Center",innerPanel);

			innerPanel = new JPanel();
			innerPanel.add(searchButton);
			outerPanel.add("East",innerPanel);

			innerPanel = new JPanel(new BorderLayout());
			innerPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			outerPanel.add( "South",
					innerPanel);

			searchDialog = new JDialog(SwingUtilities.windowForComponent(this));
			searchDialog.setLayout(new BorderLayout());
			searchDialog.add("Center",outerPanel);
			int width = outerPanel.getPreferredSize().width;
			int height = outerPanel.getPreferredSize().height;
			// The dialog is the panel's preferred size plus 20 by 40 pixels, e.g. a 400x60 panel
			// gives 420x100.
			searchDialog.setSize(new Dimension(width+20,height+40));
			searchDialog.setLocationRelativeTo(SwingUtilities.getRoot(this));
			searchDialog.setUndecorated(false);
			searchDialog.setTitle(com.renvaza.deviceMgmt.dialog.Utilities.getString("SEARCH"));
			searchDialog.setName(com.renvaza.deviceMgmt.dialog.Utilities.getString("SEARCH"));
		}
		searchDialog.setVisible(true);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		// Only the button is handled here; Enter in the field searches through its key listener.
		if (event.getSource().equals(searchButton)) {
			doSearch(searchStringField.getText());
		}
	}

	/**
	 * Clears the contents.
	 */
	public void clearContent() {
		try {
			setContents(new StringReader(""));
		}
		catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	public void setContents(Reader reader) throws IOException {
		setContents(reader, null);
	}
	public void setContents(Reader reader, URL base) throws IOException {
		// Every load gets a new document so it carries the combined style sheet and the
		// link-reporting, image-rewriting reader. The base is set before reading so relative links
		// resolve against it.
		MyHTMLDocument doc = (MyHTMLDocument)editor.createDefaultDocument();
		if (base != null)
			doc.setBase(base);
		try {
			editor.read( reader, doc, 0 ) ;
			setDocument(doc);
			// the cached search text belongs to the previous document
			documentText = null;
		}
		catch (BadLocationException e) {
			throw new IOException(e.getMessage());
		}
	}
	public void appendContent(Reader reader, URL base) throws IOException {
		assert EventQueue.isDispatchThread();
		setCaretPosition(0);
		AbstractDocument doc = (AbstractDocument) getDocument();
		if (doc instanceof HTMLDocument)
			((HTMLDocument) doc).setBase(base);
		AbstractDocument document = (AbstractDocument) getDocument();
		// This is set again because the current document may not have come from
		// createDefaultDocument.
		document.putProperty("IgnoreCharsetDirective",Boolean.TRUE);
		try {
			// New content is read in at the end of the current document.
			editor.read(reader,document,document.getLength());
			// the cached search text no longer matches the document
			documentText = null;
		}
		catch (BadLocationException e) {
			throw new RuntimeException("should not occur, because position 0 is always a valid position",e);
		}
	}
	/**
	 * Adds stylesheet information to this editor pane.
	 * If a style sheet is already present, the rules are added to it.
	 * @param reader Read the style sheet from here.
	 */
	public void addStylesheet( Reader	reader ) throws IOException
	{
		// Only documents created after this call pick up a newly set sheet, since
		// createDefaultDocument links the field at creation.
		if( styleSheet != null )
			styleSheet.loadRules(reader, null);
		else
		{
			// A throwaway document supplies a sheet that already links the kit defaults.
			MyHTMLDocument doc = (MyHTMLDocument)editor.createDefaultDocument();
			StyleSheet ss = doc.getStyleSheet();
			ss.loadRules( reader, null ) ;
			styleSheet = ss ;
		}
	}

	
	/**
	 * Handles the hyperlink update event by showing a hand cursor while over a link.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {

		if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Callback method that is invoked when the input document includes a link
	 * to another resource.
	 * Does nothing, but can be overriden in subclasses to process the hyperlink information.
	 * @param url The URL of the target resource.
	 */
	protected void hyperlinkInDocument( String url ) {
	}
	/**
	 * Callback method that is invoked when the input document includes a name
	 * that can be be linked to.
	 * <p>
	 * Does nothing, but can be overriden in subclasses to process the name information.
	 * 
	 * @param name The name of the place in the HTML page.
	 */
	protected void nameInDocument(String name) {
	}

	class MyHTMLDocument extends HTMLDocument {
		public static final long serialVersionUID = -2084921527045531130L;

		/**
		 * Constructs an HTML document with the given style sheet.
		 */
		public MyHTMLDocument( StyleSheet ss )
		{
			super( ss ) ;
		}
		public MyHTMLDocument() {
			super();
		}
		public HTMLEditorKit.ParserCallback getReader(int pos) {

			return new HTMLReader(pos) {

				public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
					super.handleStartTag(tag, attributes, pos);
					// This runs after the superclass has handled the tag; every start tag carrying
					// HREF or NAME is reported, not only anchors.
					Object value = attributes.getAttribute(HTML.Attribute.HREF);
					if (value != null) { // there is a link here!
						hyperlinkInDocument(value.toString());
					}
					value = attributes.getAttribute(HTML.Attribute.NAME);
					if (value != null) { // there is a named anchor here
						nameInDocument(value.toString());
					}
				}
				public void handleError(java.lang.String errorMsg, int pos) {
					super.handleError(errorMsg, pos);
				}
				public void handleText(char[] data, int pos) {
					super.handleText(data, pos);
				}
				// A case-insensitive prefix test, so "https" also counts as absolute; any other
				// src gets the image path prefixed.
				private boolean isAbsoluteImgURL( String imgSrc )
				{
					return imgSrc.toLowerCase().startsWith("file") ||
						   imgSrc.toLowerCase().startsWith("http") ;
				}
				public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {

					if (tag == HTML.Tag.IMG) {
						String relativeURL = (String)attributes.getAttribute(HTML.Attribute.SRC);
						if( relativeURL != null )
						{
							if( ! isAbsoluteImgURL( relativeURL) )
							{
								// At this point the URL is relative
								// Prefix it with the image path
								StringBuilder absoluteURL = new StringBuilder();
								// If about.png resolves to file:/x/data/image/about.png, then src
								// "logo.png" becomes file:/x/data/image/logo.png.
								absoluteURL.append( getImagePath() );
								absoluteURL.append("/");
								absoluteURL.append( relativeURL );
								// The rewrite must happen before the superclass call, which builds
								// the image element from these attributes.
								attributes.removeAttribute(HTML.Attribute.SRC);
								attributes.addAttribute(HTML.Attribute.SRC, absoluteURL.toString());
							}
						}
					}
					super.handleSimpleTag(tag, attributes, pos);
				}
			};
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if( accessibleText instanceof AccessibleHypertext )
		{
			accessibleHypertext = (AccessibleHypertext)accessibleText ;
			// getLinkIndex returns -1 when the character under the mouse is not part of a link.
			int linkIndex = accessibleHypertext.getLinkIndex( 
					accessibleHypertext.getIndexAtPoint( e.getPoint() ) );
			if( linkIndex == -1 )
				setToolTipText(null) ;
			else 
			{
				if( hyperlinkResolver != null )
				{
					AccessibleHyperlink link = accessibleHypertext.getLink( linkIndex ) ;
					// For HTML links the action object is the link URL, or null when the href
					// gives no valid URL. In that case, or with no resolver, the tooltip is left
					// unchanged.
					Object action = link.getAccessibleActionObject(0) ;
					if( action != null )
					{
						URL url = (URL)action ;
						String description = hyperlinkResolver.resolve(url) ;
						setToolTipText(description == null? null
								: "<html><body style='margin: 8'><b>" + description + "</b></body></html>");
					}
				}
			}
		}
	}


	/**
	 * Returns the path to the images, derived from the location of the about image resource.
	 * @return The path to the images.
	 */
	public static String getImagePath()
	{
		// This is called once per relative image while parsing, so a missing resource aborts the
		// whole read with this exception.
		URL url = DialogTextPanel.class.getResource("/data/image/about.png");
		if( url == null )
			throw new RuntimeException( "Resource not found" ) ;
		String filePath = url.toExternalForm() ;
		// Everything after the last slash is dropped, leaving the folder without a trailing slash.
		return filePath.substring(0,filePath.lastIndexOf("/")) ;
	}

}
