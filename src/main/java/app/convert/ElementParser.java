package app.convert;

import app.format.StringUtils;
import app.format.Utf8Codec;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* This class parses element text in a single pass and uses the element
* factory to create and fill in the elements.
*/
public class ElementParser
{
   protected ElementCreator factory;
   protected ParserHandler elementManager;

   /**
    * Creates a parser that works with the given factory.
    */
   public ElementParser( ElementCreator factory ) {
      this.factory = factory;
      elementManager = factory.getHandler();
   }


   /**
   * Splits the given identifier into four parts (or more precisely into
   * the fragment, reference, id, and resource).
   *
   * @param identifier is the identifier that should be split.
   * @return an array with the four parts of the given identifier.
   *    The four parts are: fragment, reference, object-id, resource
   * @throws IllegalArgumentException if the identifier is invalid.
   */
   public static String[] splitIdentifier( String identifier )
   {
      // Result layout is [fragment, reference, id, resource]; slots for absent parts stay null.
      String[] result = new String[4];
      for( int i=0; i < 4; i++ ) {
         result[i] = null;
      }

      // Only the first occurrence of each marker counts. For example, "x@r$res" gives fragment
      // "x", reference "r" and resource "res".
      int refIndex = identifier.indexOf( '@' );
      int idIndex = identifier.indexOf( '#' );
      int resourceIndex = identifier.indexOf( '$' );

      // check for invalid input
      if( (refIndex > -1 || resourceIndex > -1) && idIndex > -1 )
         throw new IllegalArgumentException
            ("An identifier cannot define a REF part together " +
            "with ID or ResID parts.");

      // check for identifier with an id part
      if( idIndex > -1 )
      {
         result[0] = identifier.substring( 0, idIndex );
         result[2] = identifier.substring( idIndex + 1 );
      }
      else if( refIndex > -1 ) 
      {
         result[0] = identifier.substring( 0, refIndex );
         refIndex++;

         // check for resource (for reference)
         if( resourceIndex > -1 )
         {
            // This assumes '$' comes after '@'. If '$' comes first, substring throws
            // StringIndexOutOfBoundsException.
            result[1] = identifier.substring( refIndex, resourceIndex );
            result[3] = identifier.substring( resourceIndex + 1 );
         }
         else {
            result[1] = identifier.substring( refIndex );
         }
      }
      else if( resourceIndex > -1 )
      {
         result[0] = identifier.substring( 0, resourceIndex );
         result[3] = identifier.substring( resourceIndex + 1 );
      }
      else {
         result[0] = identifier;
      }

      // convert fragment to null if it is zero length
      if( result[0].length() == 0 ) result[0] = null;

      return result;
   }


   /**
   * Reports a parsing error to the user either by logging an error or
   * by throwing an exception.
   *
   * @param msg is the message of the error.
   * @param line is the line of the error (1-based).
   * @param col is the column of the error.
   * @param size is the size in characters of the errornous part of the line / column.
   * @param endLine is the end line of the error or 0 for the same line as line.
   * @param text is the text that caused the error or null.
   * @throws TextParseException when the parser fails on the first error.
   */
   protected void reportError( String msg, int line, int col, int size, int endLine, String text )
      throws TextParseException
   {
      // With the default isFailFast, every reported error aborts the parse; logError is reached
      // only when a subclass overrides isFailFast.
      if( isFailFast() )
      {
         final TextPosition pos = new TextPosition( line, col );
         throw new TextParseException( msg, pos );
      }
      else {
         logError( msg, line, col, size, endLine, text );
      }
   }


   /**
   * Scans the given input stream for elements. The rest of the stream after
   * the first element is only checked for unexpected data.
   *
   * @param in is the input stream for reading the characters.
   * @param pos is the current position used for reporting errors.
   * @param elementManager is the handler the elements are registered with.
   * @return the root element found in this stream or null.
   */
   protected Element readElements( InputStream in, TextPosition pos, ParserHandler elementManager ) 
      throws TextParseException, IOException
   {
      StringBuilder nameBuilder = new StringBuilder();
      StringBuilder spaceBuilder = new StringBuilder();

      // get start position on line
      int nameStart = pos.getColumn();
      // Lines are 1-based and restart at 1 even when readElements is entered recursively for a
      // resource.
      pos.setLine( 1 );

      Element rootElement = null;
      // Top-level states: 1 means before the element, 2 means the type name, 8 is a one-line
      // comment and 9 is a block comment.
      int state = 1; 
      int lastRead = 0;
      String refName = null;
      int read;
      while( ( read = in.read() ) != -1 )
      {
         // assist position calculation
         pos.incrementColumn();

         // check for escaped characters
         if( read == '\\' ) 
         {
            read = in.read();
            pos.incrementColumn();
            if( read == -1 )
                throw new TextParseException( "Character input cannot end with '\\'.", pos );
            // Escapes are only allowed in leading space and comments. In states 1, 8 and 9 the
            // unescaped char is stored as label text.
            if( state == 2 ) 
            {
               throw new TextParseException
                  ( "We cannot have escape character in the type identifier", pos );
            }
            switch( read )
            {
            case 'n':  // newline
               spaceBuilder.append( '\n' );
               break;

            case 'r':  // carriage return
               spaceBuilder.append( '\r' );
               break;

            case 't':  // tabulator
               spaceBuilder.append( '\t' );
               break;

            // all others especially \\ \" must stay
            default:
               spaceBuilder.append( (char)read );
               break;
            }
            continue;
         }

         switch( state )
         {
         case 1:  // look for start of element
            if( StringUtils.isWhitespace( (char)read ))
            {
               spaceBuilder.append( (char)read );
            }
            // check for comments
            else if( read == '/' || read == '*' )
            {
               // A comment is recognized only from the second character. The first '/' is already
               // stored in spaceBuilder, so the whole comment becomes part of the label.
               if( read == '/' && lastRead == '/' ) state = 8;
               else if( read == '*' && lastRead == '/' ) state = 9;
               spaceBuilder.append( (char)read );
            }
            else {
               // The first character that is neither space nor comment falls through to the state
               // 2 block below in this same pass, so it becomes part of the name.
               state = 2;
            }
            break;

         case 8:  // one-line comment
            if( read == '\n' ) state = 1;
            spaceBuilder.append( (char)read );
            break;

         case 9:  // multi-line comment
            if( read == '/' && lastRead == '*' ) state = 1;
            spaceBuilder.append( (char)read );
            break;
         }

         // we are parsing the type
         if( state == 2 )
         {
            // check for attribute end
            if( read == ':' ) 
            {
               final String fragment = nameBuilder.toString().trim();

               // check if we have a fragment
               if( TreeNode.isPathExpression(fragment) )
               {
                  // trigger event for fragment
                  notifyEvent( 1, 
                     pos.getLine(), nameStart, nameBuilder.length(), 
                     0, fragment, null );

                  // reset name
                  nameBuilder.delete( 0, nameBuilder.length() );
                  // The text before ':' is the identifier. nameStart then moves past the colon so
                  // that it points at the type name.
                  refName = fragment;
               }
               else {
                  reportError
                     ("Invalid attribute name '" + fragment + "'",
                     pos.getLine(), nameStart, pos.getColumn() - nameStart, 0, fragment );
               }

               // reset start column
               nameStart = pos.getColumn() + 1;
            }

            // check for start of element value
            else if( read == '(' )
            {
               String elementName = nameBuilder.toString();

               // trim the right side of element name
               int sLen = StringUtils.countTrailingWhitespace(elementName);
               if( sLen > 0 )
               {
                  reportError
                     ("Space between the type of the element and the opening bracket is not allowed",
                     pos.getLine(), pos.getColumn() - sLen, sLen, 0, null );
                  elementName = elementName.trim();
               }

               // load spaces as label for the element
               String spaces;
               if( spaceBuilder.length() > 0 ) {
                  spaces = spaceBuilder.toString();
               }
               else {
                  spaces = null;
               }
               spaceBuilder.delete( 0, spaceBuilder.length() );

               // parse the element and any sub structures
               rootElement = parseElement( null, refName, 
                  elementName, spaces, in, pos, elementManager );

               // read the rest of the stream
               nameBuilder.delete( 0, nameBuilder.length() );
               // The remainder is drained to confirm that it holds only whitespace. Comments after
               // the root element are reported as unexpected data.
               while( ( read = in.read() ) != -1 ) {
                  nameBuilder.append( (char)read );
               }

               // check for characters after end of elements
               if( nameBuilder.length() > 0 && StringUtils.containsNonWhitespace(nameBuilder) )
               {
                  reportError
                     ("Unexpected data after the end of the parsed element '" + elementName + "': "
                     + nameBuilder.toString(), pos.getLine(), nameStart, 
                     pos.getColumn() - nameStart, 0, elementName );
               }
               // The outer loop has to stop here because the stream is already exhausted.
               break;   
            }
            else {
               nameBuilder.append( (char)read );
            }
         }

         lastRead = read;
      
         // check if we have a new line
         if( lastRead == '\n' )
         {
            pos.advanceLine();
         }
      }

      // return parsed element to caller
      return rootElement;
   }


   /**
   * Parses an element and its attributes.
   *
   * @param parent is the parent element or null if we are working with
   *    the root element
   * @param refName  is the optional identifier given in front of the
   *    element or null
   * @param elementName is the type name of the element to parse
   * @param label optional label for this element
   * @param in is the input stream for reading the characters.
   * @param pos is the current position used for reporting errors.
   * @param elementManager is the handler the elements are registered with.
   * @return the parsed element.
   */
   protected Element parseElement(
      Element parent, String refName, String elementName, String label, InputStream in,
      TextPosition pos, ParserHandler elementManager ) throws TextParseException
   {
      try
      {
         Element result = null;
         String elementId = null;
         String[] pathParts = null;

         // check if we have a ref name
         if( refName != null )
         {
            // The start column is estimated by walking back over "<refName>:<elementName>".
            // Example: at column 20 with refName "a@b" and elementName "Box", this gives 20 - 3 -
            // 1 - 3 = 13.
            final int startCol = pos.getColumn() - refName.length() - 1
               - elementName.length();
            try {
   
               // split name into element and ref name part
               pathParts = splitIdentifier( refName );
               elementId = pathParts[0];

               // check if resource configured
               if( pathParts[3] != null )
               {
                  // Only an identifier with a '$' part causes a resource to be opened and parsed
                  // recursively, using the same pos and handler. That element then becomes the
                  // base that the inline element is merged into.
                  InputStream input = elementManager.getResources().getStream(pathParts[3]);
                  if( input == null )
                     throw new TextParseException( "Resource '" + pathParts[3] + "' is not available.", pos );

                  // read the elements of the resource
                  result = readElements( input, pos, elementManager );
               }
            }
            catch( Exception exception )
            {
               if( isFailFast() )
                  throw exception;
               else {
                  logError
                     ( exception.getMessage(), pos.getLine(), startCol, refName.length(), 0, refName );
                  result = null;
               }
            }
         }

         // This assumes the cursor sits on '(' just after the type name.
         final int startCol = pos.getColumn() - elementName.length(); 
         Element child = null;
         try {
            // Child elements are created by their parent, which may reject the type. Root elements
            // come straight from the factory and are named afterwards.
            if( parent != null )
               child = parent.createChild( elementId, elementName, elementManager, factory );

            else  // do the same for root elements
            {
               child = factory.createElement( elementName, elementManager );
               child.setName( elementId );
            }
   
            // trigger created event
            notifyEvent
               (2, pos.getLine(), startCol, elementName.length(), 0, elementName, child);
         }
         catch( Exception exception )
         {
            if( isFailFast() )
               throw exception;
            else {
               logError
                  ( exception.getMessage(), pos.getLine(), startCol, elementName.length(), 0, elementName );
            }
         }

         // parse the attributes and child elements of this element
         parseAttributes( child, in, pos, elementManager );

         // check if we have an element loaded from a resource
         final Element target;
         // With a resource, attributes and children parsed inline are merged into the element
         // loaded from the resource, and that element is returned instead of the freshly created
         // one.
         if( result != null )
         {
            // move child nodes to the loaded element
            result.mergeElement(child, factory);

            target = result;
         }
         else target = child;
         // The identifier parts are applied after the merge, so they land on the element that is
         // returned. Part 0 was already used as the name at creation.
         if( pathParts != null )
         {
            target.setRefName( pathParts[1] );
            target.setElementId( pathParts[2] );
            target.setResId( pathParts[3] );
         }
         if( label != null ) {
            target.setLabel( label );
         }
         // Only elements with a REF part are registered by name. If two elements share a ref, the
         // handler receives both.
         if( target.getRefName() != null ) {
            elementManager.putElement( target.getRefName(), target );
         }

         return target;
      }
      catch( TextParseException pfe )
      {
         // update or add position on excepion
         if( pfe.getLocation() == null )
            throw new TextParseException( pfe.getMessage(), pos, pfe.getPosition() );
         else
            throw pfe;
      }
      catch( Exception exception )
      {
         throw new TextParseException( exception.getMessage(), pos );
      }
   }


   /**
   * Parses the attributes and child elements of the given element up to the
   * closing bracket.
   *
   * @param element is the element the attributes will be read for.
   * @param in is the input stream for reading the characters.
   * @param pos is the current position used for reporting errors.
   * @param elementManager is the handler the elements are registered with.
   * @throws TextParseException if there is a parsing error.
   */
   protected void parseAttributes(
      Element element, InputStream in, TextPosition pos, ParserHandler elementManager )
      throws TextParseException
   {
      try
      {
         final int lineStart = pos.getColumn();
         final StringBuilder nameBuilder = new StringBuilder();
         final StringBuilder spaceBuilder = new StringBuilder();

         // when set the last character is processed again in the new state
         boolean reuseRead = false;
         int read = -1;
         int state = 1;
         String attributeName = null;

         // mark if we got an element and wait for ',', ')', or comment
         boolean aElementDone = false;
         int lastRead = 0;
   
         // value we look for if we are in character mode
         int endOfValueChar = 0;
         boolean onlyNumericValue = true;
         boolean running = true;
         int returnState = 1;
         boolean aIsQuoted  = false;

         // spaces and comments in front of a name, used as label
         String value = null;
   
         // tells if the current value contains a character above 127
         boolean aIsUnicode = false;
         boolean aContainsEscape = false;
         while( running ) 
         {
            if( !reuseRead )
            {
               read = in.read();
               if( read == -1 ) break;
               pos.incrementColumn();
            }
            reuseRead = false;

            // check for escaped character
            if( read == '\\' && state != 5 && state != 8 && state != 9 )
            {
               if( state == 4 )
               {
                  // report error for characters after terminating a value
                  reportError("Non whitespace characters after end of quoted value, param, " +
                     "expression, or resource", pos.getLine(), pos.getColumn(), 1, 0, null );
               }
               read = in.read();
               pos.incrementColumn();
               if( read == -1 )
                  throw new TextParseException( "Character input cannot end with '\\'.", pos );
               switch( read )
               {
               case 'n':  // newline
                  nameBuilder.append( '\n' );
                  break;
   
               case 'r':  // carriage return
                  nameBuilder.append( '\r' );
                  break;
   
               case 't':  // tabulator
                  nameBuilder.append( '\t' );
                  break;
   
               // all others especially \\ \" must stay
               default:
                  nameBuilder.append( (char)read );
                  break;
               }
   
               // signalize escaped value
               if( nameBuilder.length() == 1 )
                  aContainsEscape = true;
               
               // An escape at the start of a token begins a name or value.
               if( state == 1 ) state = 2;
               continue;
            }
   
            // switch by state: 
            // 1 = before a name, 2 = name or unquoted value, 3 = quoted value,
            // 4 = end of value, 5 = expression in braces, 6 = parameter,
            // 7 = resource, 8 = one-line comment, 9 = multi-line comment
            boolean parseName = false;
            switch( state )
            {
            case 1:  // before a name
            case 4:  // end of quoted value
            {
               final char c = (char)read;

               // check for white space
               if( StringUtils.isWhitespace( c ))
               {
                  spaceBuilder.append( c );
                  break;
               }
               
               // check for comments
               if( read == '/' || read == '*' )
               {
                  // The state to return to is saved so that a comment after a quoted value keeps
                  // the "end of value" rules once the comment ends.
                  if( read == '/' && lastRead == '/' ) {
                     returnState = state;
                     state = 8;
                  }
                  else if( read == '*' && lastRead == '/' ) {
                     returnState = state;
                     state = 9;
                  }
                  spaceBuilder.append( c );
                  break;
               }

               // After a quoted value, parameter, expression or resource, only ',' or ')' may
               // follow. The char then falls through to state 2 handling to close the attribute.
               if( state == 4 )
               {
                  // we can only have terminating comma
                  // or end of element ')'
                  if( read != ',' && read != ')' ) {
                     reportError("Non whitespace characters after end of quoted value, param, " +
                        "expression, or resource", pos.getLine(), pos.getColumn(), 1, 0, null );
                  }
                  else if( read == ',' && StringUtils.containsNonSpace( spaceBuilder ))
                  {
                     reportError("Only spaces are allowed before the comma terminator of attributes",
                        pos.getLine(), pos.getColumn(), 1, 0, null );
                  }
               }
               else {
                  // check if we can copy last character 
                  if( lastRead == '/' )
                  {
                     nameBuilder.append( '/' );
                     spaceBuilder.deleteCharAt( spaceBuilder.length()-1 );
                  }
                  // Whitespace and comments before a name are kept as the label for the next
                  // attribute or child element.
                  value = spaceBuilder.toString();
                  spaceBuilder.delete( 0, spaceBuilder.length() );
               }
               state = 2;
               parseName = true;
               break;
            }
   
            case 2:  // process name or unquoted value
               parseName = true;
               break;

            case 3:  // process quoted value

               // check for end of quoted value
               if( read == endOfValueChar )
               {
                  // The closing quote is not stored. aIsQuoted lets even an empty quoted value
                  // create an attribute.
                  state = 4;
                  aIsQuoted = true;
                  break;
               }

               // check for characters only
               if( ( read < '0' || read > '9' ) && read != '.' && read != '-' )
               {
                  onlyNumericValue = false;
               }
   
               // activate decoding when extended or UTF-8 chars present
               if( read > 127 ) // high-bit byte code  
               {
                  aIsUnicode = true;
               }
               nameBuilder.append( (char)read );
               break;
   
            case 5:  // build expression in braces
   
               if( read > 127 )  // high-bit byte code
                  aIsUnicode = true;
               
               nameBuilder.append( (char)read );

               // check for end of expression
               if( read == '}' ) state = 4;
               break;
   
            case 6:  // build parameter
            {
               // check for start of expression
               if( read == '{' )
               {
                  // '{' is accepted only directly after '$', turning "${" into an expression that
                  // ends at the first '}'. Braces cannot nest.
                  if( nameBuilder.length() == 1 )
                  {
                     nameBuilder.append( (char)read );
                     state = 5;
                  }
                  else {
                     reportError
                        ("Invalid character inside parameter name", pos.getLine(),
                        pos.getColumn(), 1, 0, null );
                  }
                  break;
               }

               // check for end / start of attributes
               if( read == ':' )
               {
                  // The ':' is handed back to state 2 without being consumed, so the normal
                  // attribute-name path treats the "$name" text as the name. Without reuseRead the
                  // colon would be lost.
                  reuseRead = true;
                  state = 2; 
                  break;
               }

               final char nameChar = (char)read;

               // check for terminating character
               if( StringUtils.isWhitespace( nameChar )
                   || read == ',' || read == ')' || read == '/' )
               {
                  // The terminator is not consumed here. In state 4 the same character is
                  // processed again as ',' or ')' to close the attribute, or as whitespace or '/'
                  // to start trailing space or a comment.
                  reuseRead = true;
                  state = 4;
                  break;
               }
               if( !TreeNode.isPathChar( nameChar ))
               {
                  reportError
                     ("Invalid character inside parameter name", pos.getLine(),
                     pos.getColumn(), 1, 0, null );
               }
               nameBuilder.append( nameChar );
               break;
            }
   
            case 7:  // build resource
            {
               final char refChar = (char)read;

               // check for terminating character
               if( StringUtils.isWhitespace( refChar )
                   || read == ',' || read == ')' || read == '/' )
               {
                  reuseRead = true;
                  state = 4;
                  break;
               }

               // check for end / start of attributes
               if( read == ':' )
               {
                  reuseRead = true;
                  state = 2; 
                  break;
               }
               if( !TreeNode.isPathChar( refChar ))
               {
                  reportError
                     ("Invalid character inside resource name", pos.getLine(),
                     pos.getColumn(), 1, 0, null );
               }
               nameBuilder.append( refChar );
               break;
            }
   
            case 8:  // one-line comment

               // check if we can leave state
               if( read == '\n' ) state = returnState;
               spaceBuilder.append( (char)read );
               break;

            case 9:  // multi-line comment

               // check if we can leave state
               if( read == '/' && lastRead == '*' ) state = returnState;
               spaceBuilder.append( (char)read );
               break;

            default:
               break;
            }

            if( parseName )
            {
               // check for start of sub element
               if( read == '(' ) 
               {
                  String elementType = nameBuilder.toString();

                  // check for spaces in front of element type
                  int sLen = StringUtils.countLeadingWhitespace( elementType );
                  if( sLen > 0 )
                  {
                     reportError("Space between the colon and the type of the element is not allowed",
                        pos.getLine(), pos.getColumn() - elementType.length(), sLen, 0, null );
                     // This keeps the leading-space prefix instead of the text after it; leading
                     // spaces only reach this line when fail-fast is off.
                     elementType = elementType.substring( 0, sLen );
                  }
                  
                  // trim the right side of element type for white spaces
                  sLen = StringUtils.countTrailingWhitespace( elementType );
                  if( sLen > 0 )
                  {
                     reportError("Space between the type of the element and the opening bracket " +
                        "is not allowed", pos.getLine(), pos.getColumn() - sLen, sLen, 0, null );
                     elementType = elementType.trim();
                  }
                  
                  // parse the sub element and clear name builder
                  element.appendChild(parseElement(
                     element, attributeName, elementType, value, in, pos, elementManager));

                  nameBuilder.delete( 0, nameBuilder.length() );
                  state = 1;
                  attributeName = null;
                  aElementDone = true;
                  value = null;
               }

               // check for quotes
               else if( read == '"' || read == '\'' )
               {
                  // remember quote style
                  endOfValueChar = read;
                  // The opening quote decides the closing one, so ' and " can each enclose the
                  // other.
                  state = 3;
               }
   
               // check for resource
               else if( read == '#' )
               {
                  nameBuilder.append( '#' );
                  state = 7;
                  onlyNumericValue = false;
                  // '#' and '$' values are references, not text. They are never UTF-8 decoded and
                  // never count as numeric.
                  aIsUnicode = false;
               }

               // check for parameter
               else if( read == '$' )
               {
                  nameBuilder.append( '$' );
                  state = 6;
                  onlyNumericValue = false;
                  aIsUnicode = false;
               }

               // check for attribute end
               else if( read == ':' ) 
               {
                  // parse the name of attribute / element
                  String attrName = nameBuilder.toString();
                  final int atrStart = pos.getColumn() - attrName.length();
                  
                  int spaceLength = StringUtils.countTrailingWhitespace(attrName);
                  if( spaceLength > 0 )
                  {
                     reportError("Space between the name of an element / attribute and the colon " +
                        "is not allowed", pos.getLine(), pos.getColumn() - spaceLength, 1, 0, null );
                     attrName = attrName.trim();
                  }

                  // check if we have a fragment
                  if( TreeNode.isPathExpression(attrName) )
                  {
                     // reset name
                     nameBuilder.delete( 0, nameBuilder.length() );
                     
                     // send a fragment event
                     notifyEvent( 1,
                        pos.getLine(), atrStart, attrName.length(), 0, attrName, null);

                     attributeName = attrName;
                  }
                  else {
                     reportError
                        ("Invalid attribute name '" + attrName + "'",
                        pos.getLine(), atrStart, attrName.length(), 0, attrName );
                  }
                  // The numeric flag restarts after the name so that the name's letters do not
                  // mark the value as non-numeric.
                  onlyNumericValue = true;
               }

               // check for end of attribute or attribute list
               else if( read == ')' || read == ',' )
               {
                  if( !aElementDone )
                  {
                     // With neither text nor quotes, "()" or a trailing comma creates no
                     // attribute. An empty slot after earlier attributes is reported.
                     if( nameBuilder.length() > 0 || aIsQuoted )
                     {
                        String initialName = nameBuilder.toString();
                        if( !aIsQuoted )
                        {
                           int warnLength = StringUtils.countLeadingWhitespace( initialName );
                           if( warnLength > 0 )
                           {
                              reportError("Space between the colon and the value of the attribute is"
                                 + " not allowed", pos.getLine(), pos.getColumn() - initialName.length(),
                                 warnLength, 0, null );
                              // This keeps only the leading spaces. The line is reached only when
                              // fail-fast is off.
                              initialName = initialName.substring( 0, warnLength );
                           }
                        }
                        int colStart = pos.getColumn() - initialName.length();

                        // spaces that are not part of the value
                        int breakOff;
                        if( !aIsQuoted )
                        {
                           if( read == ',' )
                           {
                              // The count of spaces before the comma is stored in a byte, so
                              // larger values are reported before they are cast.
                              breakOff = StringUtils.countTrailingSpaces(initialName);
                              if( breakOff > 127 ) // avoid high numbers
                                 reportError("Space between the attribute / element and the " +
                                    "terminating comma is to large", pos.getLine(), 
                                    pos.getColumn() - breakOff, breakOff, 0, null );
                                 
                              // remove parsed spaces from value
                              initialName = initialName.substring( 0, initialName.length() - breakOff );
                              colStart -= breakOff;
                           }
                           else
                           {
                              // move trailing spaces to the closing text
                              String spaces = StringUtils.trailingWhitespace( initialName );
                              int spaceLength = spaces.length();
                              initialName = initialName.substring( 0, initialName.length() - spaceLength );
                              spaceBuilder.append( spaces );
                              colStart -= spaceLength;
                              breakOff = 0;
                           }
                        }
                        else breakOff = 0;
                        // Spaces and comments between a quoted value and the comma also go into
                        // the separator width.
                        if( read == ',' ) breakOff += spaceBuilder.length();
   
                        // activate decoding when extended or UTF-8 chars present
                        if( aIsUnicode )  // high-bit byte code  
                        {
                           // Values are read one byte at a time and each byte is widened to a
                           // char, so a multi-byte UTF-8 sequence arrives as several chars.
                           // Encoding back with ISO-8859-1 restores the original bytes one to one,
                           // and decoding them as UTF-8 rebuilds the real characters. Any other
                           // charset here would corrupt the value.
                           initialName = Utf8Codec.decode(initialName.getBytes( "ISO-8859-1" ));
                        }
                        final String finalValue = initialName;

                        try {
                           // create correct attribute type
                           final Attribute lastAttr = element.createAttribute(
                              attributeName, finalValue, aIsQuoted || aContainsEscape );
   
                           // insert label if needed
                           if( StringUtils.hasText( value ))
                           {
                              lastAttr.setLabel( value );
                              value = null;
                           }
                             
                           if( read == ',' )
                           {
                              // mark attribute as terminated by comma
                              lastAttr.setKind((byte)breakOff);
                           }
                           else if( spaceBuilder.length() > 0 ) 
                           {
                              element.setClosingText(spaceBuilder.toString());
                              spaceBuilder.delete(0, spaceBuilder.length() );
                           }
                  
                           element.attachAttribute( lastAttr );
                        
                           // notify that a new attribute is ready
                           notifyEvent( resolveKind( lastAttr, onlyNumericValue ), pos.getLine(), 
                              colStart, pos.getColumn() - colStart - breakOff, 0,
                              finalValue, lastAttr);
                        }
                        catch( Exception exc )
                        {
                           if( isFailFast() )
                              throw exc;
                           else {
                              // log the error and continue
                              logError
                                 ( exc.getMessage(), pos.getLine(), colStart,
                                 pos.getColumn() - colStart - breakOff, 0, finalValue ); 
                           }
                        }

                        // reset for the next attribute
                        nameBuilder.delete( 0, nameBuilder.length() );
                        attributeName = null;
                        aIsUnicode = false;
                        aIsQuoted = false;
                        onlyNumericValue = true;
                        aContainsEscape = false;
                     }
                     else if( element.getAttributeCount() > 0 )
                     {
                        reportError("Attribute without a value!", pos.getLine(),
                           pos.getColumn(), 1, 0, null );
                     }
                  }
                  else
                  {
                     // the last child is the element that was just parsed
                     final TreeNode node = element.getChildAtIndex( element.getChildCount() - 1 );
                     if( read == ',' )
                     {
                        // value holds the text gathered since the child's ')'. Only spaces may
                        // come before the comma, and their count is stored on the child.
                        final int startCol = pos.getColumn() - value.length();
                        final int spaceLength = StringUtils.countLeadingSpaces( value );
                        if( spaceLength != value.length() )
                        {
                           // report error for characters after element
                           reportError
                              ("Non-space characters are not allowed between element end and terminating comma",
                              pos.getLine(), startCol + spaceLength, 1, 0, null );
                        }
                        node.setKind((byte)value.length());
                     }
                     else if( StringUtils.hasText( value ))
                     {
                        // store text before the closing bracket
                        element.setClosingText(value);
                        value = null;
                     }
                  }

                  // finish parsing attributes
                  if( read == ')' ) running = false;
                  state = 1;
                  aElementDone = false;
               }
               else
               {
                  // check for characters only
                  if( ( read < '0' || read > '9' ) && read != '.' && read != '-' )
                  {
                     onlyNumericValue = false;
                  }
      
                  // activate decoding when extended or UTF-8 chars present
                  if( read > 127 ) // high-bit byte code  
                  {
                     aIsUnicode = true;
                  }
                  nameBuilder.append( (char)read );
               }
            }
   
            // store last character when it is not processed again
            if( !reuseRead )
            {
               if( read == '\n' ) pos.advanceLine();
               lastRead = read;
            }
         }
   
         // Reaching end of stream without ')' means the element was never closed.
         if( read != ')' )  // wrong end character or done parsing stream
            throw new TextParseException( "Elements must finish with ')'.", pos );
      }
      catch( TextParseException pfe )
      {
         // update or add position on excepion
         if( pfe.getLocation() == null )
         {
            final String message = pfe.getMessage();
            final int begin = pfe.getPosition();
            throw new TextParseException( message, pos, begin );
         }
         else
            throw pfe;
      }
      catch( Exception exception ) 
      {
         String message = exception.getMessage();
   
         // provide error at correct location
         throw new TextParseException( message, pos );
      }
   }


   /**
    * Returns the event type for the given attribute.
    * @param lastAttr is the attribute that was created.
    * @param onlyNumericValue is true when the value contains only digits, '.' and '-'.
    * @return the event type.
    */
   protected int resolveKind(Attribute lastAttr, boolean onlyNumericValue)
   {
      // A value made only of digits, '.' and '-' is reported as numeric (event 12) regardless of
      // its attribute type, so "-" or "..." count too.
      if( onlyNumericValue )
         return 12;
      
      switch(lastAttr.getType())
      {
      case 2:
         return 14;
      case 3:
         return 15;
      case 4:
         return 13;
      default:
         return 11;
      }
   }


   /**
    * Returns true if the parser should fail on the first error.
    * @return default returns true.
    */
   protected boolean isFailFast() {
      return true;
   }

   /**
    * Called for an error when the parser does not fail on the first error.
    * Does nothing by default.
    *
    * @param msg is the message of the error.
    * @param line is the line of the error (1-based).
    * @param col is the column of the error.
    * @param size is the size of the errornous part of the line in characters.
    * @param endLine is the end line of the error or 0 for the same line as line.
    * @param text is the text that caused the error or null.
    */
   protected void logError(
      String msg, int line, int col, int size, int endLine, String text )
   {
   }


   /**
   * Called for each parsed part. Does nothing by default.
   *
   * @param type is the type of the parsed part.
   * @param line is the line where the object is located (1-based).
   * @param col is the column of the object on the line.
   * @param size is the size of the parsed part in characters.
   * @param endLine is the end line of the event or 0 for the same line.
   * @param elementName is the text of the parsed part.
   * @param object is the object that triggered the event or null.
   */
   protected void notifyEvent(
      int type, int line, int col, int size, int endLine,
      String elementName, TreeNode object )
   {
   }


   /**
    * Parses an input stream and returns the resulting element.
    * @param inputStream is the input stream to parse.
    * @return the resulting element or null.
    * @throws TextParseException when there is an error while parsing an element.
    * @throws IOException when there is an error while reading the stream.
    */
   public Element parseStream(InputStream inputStream)
      throws TextParseException, IOException
   {
      // delegate to the sibling method
      return parseStreamResolved(inputStream, false);
   }


   /**
    * Parses an input stream and returns the resulting element.
    * @param inputStream is the input stream to parse.
    * @param resolveReferences when this is true all references are resolved
    *    after parsing, when false the references aren't resolved.
    * @return the resulting element or null.
    * @throws TextParseException when there is an error while parsing an element.
    * @throws IOException when there is an error while reading the stream.
    */
   public Element parseStreamResolved( InputStream inputStream, boolean resolveReferences )
      throws TextParseException, IOException
   {
      // The handler comes from the factory in the constructor, so a factory without one makes
      // every parse fail here.
      if( elementManager == null ) {
         throw new IllegalStateException( "ElementManager is not set." );
      }
      
      // use the main parser to construct the elements
      final TextPosition position = new TextPosition();
      final Element result 
         = readElements( inputStream, position, elementManager );
      // The result becomes the handler's root (setRoot sets it; unregister would drop the
      // names registered while parsing). It is set even when null, which happens for input with
      // no element; resolveReferences would then throw NullPointerException.
      elementManager.setRoot( result );

      // only resolve references when this is set
      if( resolveReferences ) result.resolveReferences( factory );

      return result;
   }


   /**
    * Parses a string and returns the resulting element.
    * @param current is the string to parse.
    * @return the resulting element or null.
    * @throws TextParseException when there is an error while parsing an element.
    * @throws IOException when there is an error while reading the stream.
    */
   public Element parseString( String current )
      throws TextParseException, IOException
   {
      // delegate to the sibling method
      return parseStringResolved(current, false);
   }


   /**
    * Parses a string and returns the resulting element.
    * @param current is the string to parse.
    * @param resolveReferences when this is true all references are resolved
    *    after parsing, when false the references aren't resolved.
    * @return the resulting element or null.
    * @throws TextParseException when there is an error while parsing an element.
    * @throws IOException when there is an error while reading the stream.
    */
   public Element parseStringResolved(String current, boolean resolveReferences)
      throws TextParseException, IOException
   {
      // delegate to the sibling method
      return parseStreamResolved(
         new ByteArrayInputStream(Utf8Codec.encode(current)),
         resolveReferences);
   }
}
