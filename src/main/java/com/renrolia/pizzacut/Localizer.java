/*
 * Keeps one language's string table at a time and uses it to translate UI text. Each load method
 * clears the shared static Hashtable, refills it with English source strings mapped to their
 * translations, and sets the language code and the font flag. A load method must run before
 * lookups return that language. localize translates one string, and localizeFormat fills '{}'
 * placeholders in a translated template with the help of the private tokenize. localizeComponents
 * walks a Node tree and rewrites the text of each BitmapLabel and TextLabel it meets. All state is
 * static and the tokenize buffers are reused on every call, so calls must not overlap across
 * threads.
 */
package com.renrolia.pizzacut;

import app.node.BitmapLabel;
import app.node.Node;
import app.node.TextLabel;
import java.util.Hashtable;
import java.util.Vector;

public final class Localizer {

   /**
    * Maps exact English source strings to the text of the loaded language. Each load method clears
    * it first, so entries never carry over from one language to the next. Keys match only on the
    * exact string, so case, trailing spaces and embedded newlines all count. 64 is only the
    * starting capacity; the table grows as entries are added.
    */
   private static Hashtable translations = new Hashtable(64);

   /**
    * The Class objects of a BitmapLabel and a TextLabel are built once, when the class
    * initialises, so localizeComponents can test each child with isAssignableFrom. That test also
    * matches subclasses of these two types. Building them requires both constructors to accept
    * these arguments during class initialisation.
    */
   private static Class textItemClass = new BitmapLabel(null, null).getClass();
   private static Class textAreaClass = new TextLabel().getClass();
   /**
    * Each load method overwrites this language code: "en", "es", "br", "be" or "ar". The field is
    * package-private, so other classes in the package can read it directly.
    */
   static String language = "en";
   /**
    * Set to true only by loadBengali and loadArabic. It is read only in localizeComponents, and
    * there only for BitmapLabel children.
    */
   private static boolean needsSpecialFont = false;
   /**
    * Scratch state for tokenize, reset at the start of each call. tokenize copies its result into
    * a new array before returning, so two calls in a row do not disturb each other's results.
    */
   private static StringBuffer tokenBuffer = new StringBuffer();
   private static Vector tokens = new Vector();

   /**
    * Returns the translation of text, or text itself when the loaded table has no such key;
    * toLowerCase lowercases the result in either case. text must not be null, since
    * Hashtable.containsKey throws NullPointerException for a null key.
    */
   public static String localize(String text, boolean toLowerCase) {
      if (translations != null && translations.containsKey(text)) {
         if (toLowerCase) {
            text = translations.get(text).toString().toLowerCase();
         } else {
            text = translations.get(text).toString();
         }
      } else if (toLowerCase) {
         // With no entry, the caller's own text comes back, lowercased only on request.
         text = text.toLowerCase();
      }
      return text;
   }

   /**
    * Translates a template that contains '{}' placeholders and inserts each argument, itself
    * translated, into the placeholders in order. The template is split on brace characters before
    * and after translation, and the two token counts must agree with the argument count. Example
    * with Spanish loaded: "POINTS {} {}" with arguments "5" and "7" becomes "PUNTOS 5 7". On any
    * mismatch the raw template comes back, placeholders still unfilled. Neither template nor
    * arguments may be null.
    */
   public static String localizeFormat(String template, String[] arguments) {

      // A template that is empty or only whitespace is returned as is, before any lookup or
      // tokenizing.
      if (template.trim().length() == 0) {
         return template;
      }

      // Falls back to template when there is no entry, so an untranslated template is still
      // filled in.
      String format = localize(template, false);

      // The extra 10 characters are only a sizing hint for the buffer; it grows if the arguments
      // are longer.
      StringBuffer outbuffer = new StringBuffer(template.length() + 10);

      // The space on each side makes sure a placeholder at the very start or end still has a
      // non-empty token beside it. With that, n separated placeholders give n+1 tokens. Example: "
      // POINTS {} {} " splits into " POINTS ", " " and " ", which is 3 tokens for 2 arguments. Two
      // placeholders written with nothing between them, as in "{}{}", yield one token fewer and
      // fail the checks below.
      String[] tokens = tokenize(" " + template + " ", "{}");
      String[] transformedTokens = tokenize(" " + format + " ",
         "{}");

      // The translated template must have exactly one more token than there are arguments. Arabic
      // "{} النقاط" gives " " and " النقاط ", 2 tokens, which is right for one argument.
      if (transformedTokens.length != arguments.length + 1) {
         System.out.println("getLocalizedString argument count "
            + transformedTokens.length
            + " does not match the placeholder count" + arguments.length);
         return template;
      }

      // The source template must split into the same number of pieces as its translation. This
      // rejects a table entry whose placeholder count differs from its key's.
      if (tokens.length != transformedTokens.length) {
         System.out.println("getLocalizedString argument count does not match the placeholder count");
         return template;
      }

      // Translated pieces and arguments alternate, with an argument after every piece but the
      // last. Arguments therefore go in strictly in the order given, whatever the placeholder
      // order in the language. For "{} {} النقاط" both arguments come first, then the word.
      for (int i = 0; i < transformedTokens.length; i++) {
         outbuffer.append(transformedTokens[i]);
         if (i < transformedTokens.length - 1) {
            // Arguments pass through the table too, so an argument that is itself a key, such as
            // "CLASSIC", is shown translated.
            outbuffer.append(localize(arguments[i], false));
         }

      }

      // trim removes the two padding spaces added before tokenizing, together with any leading or
      // trailing space in the translation or the first and last arguments.
      return outbuffer.toString().trim();
   }

   /**
    * Switches to English by emptying the table and adding only the help text. Every other string
    * then falls through localize unchanged, so the English source keys double as the English
    * display text.
    */
   public static void loadDefault() {
      language = "en";
      needsSpecialFont = false;
      translations.clear();
      // "helpTxt" is a lookup key rather than display text, so even English needs an entry for it,
      // or localize would return the bare key.
      translations.put("helpTxt", "In Pizza Cut the goal is to prepare the pizzas that we are ordered." +
              "\n" + " To do that, Cut the ingredients that appear on screen, but only the ones ordered by the client." +
              "\nMinor errors: When you drop an ordered ingredient. You can make two. When you reach the break the errors are forgiven. And remember not to touch the forbidden ingredients or else you will lose." +
              "\nIn the menú select the wished option to access it. In the game you must touch the screen with the finger and drag over the ingredients.");

   }

   /**
    * Recursively translates the text of every BitmapLabel and TextLabel below component, depth
    * first, parent before children. Each child's getText must not return null, because localize
    * would then throw. Running it twice over the same tree looks up already-translated text, which
    * normally has no entry and is left as it is.
    */
   public static void localizeComponents(Node component, boolean toLowerCase) {
      for (int i = 0; i < component.children.size(); i++) {
         // Matches BitmapLabel and its subclasses; this branch is tested first, so a class that
         // matches both tests is treated as a BitmapLabel.
         if (textItemClass.isAssignableFrom(component.children.elementAt(i).getClass())) {
            BitmapLabel compL = ((BitmapLabel) component.children.elementAt(i));
            compL.setText(localize(compL.getText(), toLowerCase));
            // Only for the Bengali and Arabic tables: the label gets enableFallback and its
            // alignment field set to 2. Neither call is undone when a later load method clears the
            // flag.
            if (needsSpecialFont) {
               // This is the same child as compL, cast again.
               BitmapLabel compL2 = ((BitmapLabel) component.children.elementAt(i));
               compL2.enableFallback();
               compL2.alignment = 2 ;
            }

         } else if (textAreaClass.isAssignableFrom(component.children.elementAt(i).getClass())) {
            TextLabel compTA = ((TextLabel) component.children.elementAt(i));
            compTA.setText(localize(compTA.getText(), toLowerCase));
         }
        // Recursion runs for every child with children of its own, labels included. Each child
        // must be a Node, otherwise the cast throws.
        if (((Node)component.children.elementAt(i)).children.size() > 0)
            localizeComponents((Node) component.children.elementAt(i), toLowerCase);
      }
   }

   /**
    * Splits format wherever any character of token appears, dropping the delimiters and never
    * producing an empty piece. With "{}" as the delimiter set, "{" and "}" each count on their
    * own, so a stray single brace also splits. Example: " A {} B " gives " A " and " B ", because
    * the '{' ends " A " and the '}' finds an empty buffer and adds nothing.
    */
   private static String[] tokenize(String format, String token) {

      // Both shared buffers are cleared first, so leftovers from an earlier call cannot leak into
      // this one.
      tokenBuffer.setLength(0);
      tokens.removeAllElements();

      char[] buffer = format.toCharArray();

      for (int i = 0; i < buffer.length; i++) {
         if (token.indexOf(buffer[i]) != -1) {
            // Skipping empty buffers is what merges the '{' and '}' of one placeholder, and any
            // run of delimiters, into a single split.
            if (tokenBuffer.length() > 0) {
               tokens.addElement(tokenBuffer.toString());
               tokenBuffer.setLength(0);
            }
         } else {
            tokenBuffer.append(buffer[i]);
         }
      }
      // Text after the last delimiter still forms a token; an input with no delimiters at all
      // returns one token holding the whole string.
      if (tokenBuffer.length() > 0) {
         tokens.addElement(tokenBuffer.toString());
      }
      // Copying into a fresh array lets the caller keep the result after the next call resets the
      // shared Vector.
      String[] ret = new String[tokens.size()];
      tokens.copyInto(ret);
      return ret;

   }

   /**
    * Loads the Spanish table. Keys must match the caller's strings exactly; a string with no
    * entry, such as a label not listed here, is shown in English.
    */
   public static void loadSpanish() {
      language = "es";


      // Spanish needs no special font, so localizeComponents leaves label fonts and alignment as
      // they are.
      needsSpecialFont = false;
      translations.clear();
      // Every translated template keeps the same '{}' count as its key; localizeFormat returns the
      // untranslated template when the counts differ.
      translations.put("POINTS {} {}", "PUNTOS {} {}");
      translations.put("Points {}", "Puntos {}");
      translations.put("Won {}", "Ganadas {}");
      // The key includes the newline and four spaces, so only a caller string with exactly this
      // layout matches.
      translations.put("Round\n" + "    {}", "Ronda\n" + "    {}");
      translations.put("Enable sounds?", "¿Activar sonido?");
      // Lookups depend on case, so lower and upper case spellings need separate entries.
      translations.put("yes", "si");
      translations.put("YES", "SI");
      translations.put("PLAY", "JUGAR");
      translations.put("Sound", "Sonido");
      translations.put("SOUND", "SONIDO");
      translations.put("OPTIONS", "OPCIONES");
      translations.put("HELP", "AYUDA");
      translations.put("EXIT", "SALIR");
      translations.put("EXIT?", "¿SALIR?");
      translations.put("Are you sure?", "¿Estas seguro?");
      translations.put("ARE YOU SURE?", "¿ESTAS SEGURO?");
      // This long key is one whole sentence block and matches only if the caller passes the
      // identical concatenated text.
      translations.put("In Pizza Cut the goal is to prepare the pizzas" +
              " that we are ordered, cut the ingredients that appear on screen, but cut only the ingredients ordered by the client." +
              " Minor faults: It's when you drop an ordered ingredient. You can make 2. When you get the break all faults are forgiven." +
              " And remember not to touch the taboo ingredient otherwise you will lose the game.",
              "En Pizza Cut el objetivo es preparar las pizzas que nos encargan, para ello corta los ingredientes que salen en pantalla, pero solo los pedidos por el cliente." +
              " Fallos leves: Es cuando se te cae un ingrediente pedido. Puedes cometer 2. Al llegar al descanso se te perdonan los fallos." +
              " Y recuerda no tocar ningun ingrediente tabú sino perderas.");

      translations.put("In the menu touch the desired option to access it." +

              "In the game you must cut the ingredients, you must touch the screen and drag your finger over the ingredients.",
              "En el menú toca la opcion deseada para acceder a ella." +

                      "En el juego debes cortar los ingrediente, tienes que tocar la pantalla con el dedo y arrastar encima de los ingredientes.");
      translations.put("continue", "continuar");

      translations.put("MUSKETEER", "MOSQUETERO");
      translations.put("Cut three ingredients at a time", "Corta tres ingredientes a la vez");
      translations.put("Cut four ingredients at a time", "Corta cuatro ingredientes a la vez");
      translations.put("MR. PEPPER", "MR PIMIENTO");
      translations.put("Cut three pepeers at a time", "Corta tres pimientos a la vez");
      translations.put("Cut three tomatoes at a time", "Corta tres tomates a la vez");
      translations.put("PRAWN", "GAMBA");
      translations.put("Cut three prawns at a time", "Corta tres gambas a la vez");
      translations.put("BRONZE PIZZA", "PIZZA DE BRONCE");
      translations.put("Reach the third round", "Llega a la tercera ronda");
      translations.put("SILVER PIZZA", "PIZZA DE PLATA");
      translations.put("Reach the sixth round", "Llega a la sexta ronda");
      translations.put("GOLD PIZZA", "PIZZA DE ORO");
      translations.put("Reach the ninth round", "Llega a la novena ronda");
      translations.put("PLATINUM PIZZA", "PIZZA DE PLATINO");
      translations.put("Reach the twelfth round", "Llega a la doceava ronda");
      translations.put("NEWBIE WITH CHEESE", "NOVATO CON QUESO");
      translations.put("Get 100 points", "Consigue 100 puntos");
      translations.put("STAR SCULLION", "PINCHE ESTRELLA");
      translations.put("Get 250 points", "Consigue 250 puntos");
      translations.put("KNIFE MASTER", "MAESTRO DEL CUCHILLO");
      translations.put("Get 500 points", "Consigue 500 puntos");
      translations.put("EXPERIENCED PIZZAMAN", "PIZZERO CURTIDO");
      translations.put("Get 1000 points", "Consigue 1000 puntos");
      translations.put("Get 1500 points", "Consigue 1500 puntos");
      translations.put("INCREDIBLE", "INCREIBLE");
      translations.put("Cut all kinds of ingredients", "Corta todo tipo de ingredientes");
      translations.put("LIGHTSABER", "SABLE LASER");
      translations.put("Cut five ingredients at a time", "Corta cinco elementos a la vez");
      translations.put("Day finished.", "Día finalizado.");
      translations.put("End of Game", "Final de la partida.");
      translations.put("with all ingredients", "Con todos los ingredientes");
      translations.put("Pizza to your choice", "Pizza al gusto");
      // Two different English keys may share one translation; the table only maps key to value.
      translations.put("Your own taste", "Pizza al gusto");
      translations.put("RETRY", "REINTENTAR");
      translations.put("ROUND OK", "RONDA OK");
      translations.put("CONQUESTS", "LOGROS");

      translations.put("Novice", "Novato");
      translations.put("Scullion", "Pinche");

      translations.put("NOVICE", "NOVATO");
      translations.put("ROOKIE", "NOVATO");
      translations.put("ASSISTANT", "AYUDANTE");
      translations.put("START!", "COMIENZA!");

      translations.put("Paused", "Pausa");
      translations.put("SOUND ON", "CON SONIDO");
      translations.put("SOUND OFF", "SIN SONIDO");
      translations.put("RESTART", "REINICIO");
      translations.put("back", "atrás");
      translations.put("WON {}", "GANADAS {}");
      translations.put("ASSISTANT UNLOCKED", "AYUDANTE DESBLOQUEADO");
      translations.put("CHEFF UNLOCKED", "CHEFF DESBLOQUEADO");
      translations.put("with all ingredients except:", "con todos los ingredientes excepto:");
      translations.put("Loading", "Cargando");
      translations.put("ROUND {}", "RONDA {}");
      translations.put("POINTS {}", "PUNTOS {}");
      translations.put("SCORE {}", "PUNTOS {}");
      translations.put("SCORE {} {}", "PUNTOS {} {}");
      translations.put("RESUME", "CONTINUAR");
      translations.put("You dropped a requested ingredient", "Dejaste caer un ingrediente pedido");
      translations.put("You cut a requested ingredient", "Cortaste un ingrediente no pedido");
      translations.put("You cut the wrong ingredient", "Cortaste el ingrediente prohibido");
      translations.put("TAP TO START", "TOCA PARA EMPEZAR");
      // Spanish help text keyed by "helpTxt", with line breaks at the same points as the English
      // text in loadDefault.
      translations.put("helpTxt", "En Pizza Cut el objetivo es preparar las pizzas que nos encargan." +
              "\n" + " Para ello corta los ingredientes que salen en pantalla, pero solo los pedidos por el cliente." +
              "\nFallos leves: Es cuando se te cae un ingrediente pedido.Puedes cometer 2. Al llegar al descanso se te perdonan los fallos. Y recuerda no tocar ningún ingrediente tabú sino perderás." +
              "\nEn el menú toca la opción deseada para acceder a ella. En el juego debes cortar los ingrediente, tienes que tocar la pantalla con el dedo y arrastrar encima de los ingredientes.");

      translations.put("CLASSIC", "CLÁSICO");
      translations.put("ORDER", "PEDIDO");

      translations.put("3 rounds complete without losing lives", "3 rondas completadas sin perder vidas");

      translations.put("100 ingredients cut in one session", "100 ingredientes cortados en una sesión");

      translations.put("10 pizzas made in one session", "10 pizzas hechas en una sesión");

      translations.put("Survived in classic mode 10 minutes", "Sobrevive 10 minutos en el modo clasico");

      translations.put("First pizza created", "Primera pizza creada");

      translations.put("Create a vegetarian pizza", "Crear pizza vegetariana");

      translations.put("Finish order mode", "Finalizar modo pedido");

      translations.put("Congratulations.\n All customers are satisfied.", "Enhorabuena.\n Todos los clientes estan quedaron satisfechos.");

      translations.put("Cutting Mania", "Corte Manía");

      translations.put("Zen Mode", "Modo Zen");

      translations.put("Cutting all ingredients except:", "Corta todos los ingredientes excepto");
      translations.put("Cutting all ingredients", "Corta todos los ingredientes");
      translations.put("NEW RECORD", "NUEVO RECORD");
      translations.put("Passed the sixth round", "Pasaste la sexta ronda");
      translations.put("Passed the twelfth round", "Pasaste la doceava ronda");
      translations.put("Passed the fifteenth round", "Pasaste la quinceava ronda");
      translations.put("ready?", "¿preparado?");
      translations.put("MAIN MENU", "MENU PRINCIPAL");
   }

   /**
    * Loads the Portuguese table under language code "br", replacing whatever table was loaded
    * before.
    */
   public static void loadPortuguese() {
      language = "br";

      needsSpecialFont = false;
      translations.clear();
      translations.put("POINTS {} {}", "PONTOS {} {}");
      translations.put("Points {}", "Pontos {}");
      translations.put("Won {}", "Partidas ganhas {}");
      translations.put("Round\n" + "    {}", "Rodada\n" + "    {}");
      translations.put("Enable sounds?", "Ativar som?");
      translations.put("yes", "sim");
      translations.put("YES", "SIM");
      translations.put("PLAY", "JOGAR");
      translations.put("Sound", "Som");
      translations.put("SOUND", "SOM");
      translations.put("OPTIONS", "OPÇÕES");
      translations.put("HELP", "AJUDA");
      translations.put("EXIT", "SAIR");
      // The EXIT? entry at the end of this method replaces this value.
      translations.put("EXIT?", "¿SAIR?");
      translations.put("Are you sure?", "Tem certeza?");
      translations.put("ARE YOU SURE?", "TEM CERTEZA?");
      // The parts of this key are joined with no space after some full stops, so it is a different
      // key from the Spanish one; a caller must pass exactly this text.
      translations.put("In Pizza Cut the goal is to prepare the pizzas that we are ordered, " +
              "cut the ingredients that appear on screen, but cut only the ingredients ordered by the client." +
              "Minor faults: It's when you drop an ordered ingredient. You can make 2. " +
              "When you get the break all faults are forgiven." +
              "And remember not to touch the taboo ingredient otherwise you will lose the game.",
              "No Pizza Cut o objetivo é preparar as pizzas encomendadas. Para isso corte os ingredientes que surgem na tela, mas só aqueles que o cliente pediu. Erros leves: É quando você deixa cair um ingrediente pedido. Você pode cometer 2 erros. No intervalo os erros são perdoados. Lembre-se também de não tocar em nenhum ingrediente proibido ou perderá o jogo.");

      translations.put("In the menu touch the desired option to access it." +

              "In the game you must cut the ingredients, you must touch the screen and drag your finger over the ingredients.",
              "Toque na opção desejada do menu para acessá-la. No jogo você deve cortar os ingredientes, toque a tela com o dedo e arraste-o por cima dos ingredientes.");
      translations.put("continue", "continuar");

      translations.put("MUSKETEER", "MOSQUETEIRO");
      translations.put("Cut three ingredients at a time", "Corte três ingredientes de uma vez");
      translations.put("Cut four ingredients at a time", "Corte quatro ingredientes de uma vez");
      translations.put("MR. PEPPER", "MR PIMENTA");
      translations.put("Cut three pepeers at a time", "Corte três pimentas de uma vez");
      translations.put("Cut three tomatoes at a time", "Corte três tomates de uma vez");
      translations.put("PRAWN", "CAMARÃO");
      translations.put("Cut three prawns at a time", "Corte três camarões de uma vez");
      translations.put("BRONZE PIZZA", "PIZZA DE BRONZE");
      translations.put("Reach the third round", "Chegue ao terceira rodada");
      translations.put("SILVER PIZZA", "PIZZA DE PRATA");
      translations.put("Reach the sixth round", "Chegue ao sexta rodada");
      translations.put("GOLD PIZZA", "PIZZA DE OURO");
      translations.put("Reach the ninth round", "Chegue ao nona rodada");
      translations.put("PLATINUM PIZZA", "PIZZA DE PLATINA");
      translations.put("Reach the twelfth round", "Chegue ao décimo segunda rodada");
      translations.put("NEWBIE WITH CHEESE", "NOVATO COM QUEIJO");
      translations.put("Get 100 points", "Consiga 100 pontos");
      translations.put("STAR SCULLION", "AJUDANTE-MOR");
      translations.put("Get 250 points", "Consiga 250 pontos");
      translations.put("KNIFE MASTER", "MESTRE DA FACA");
      translations.put("Get 500 points", "Consiga 500 puntos");
      translations.put("EXPERIENCED PIZZAMAN", "PIZZAOIOLO PROFISSIONAL");
      translations.put("Get 1000 points", "Consiga 1000 pontos");
      translations.put("Get 1500 points", "Consiga 1500 pontos");
      translations.put("INCREDIBLE", "INCRÍVEL");
      translations.put("Cut all kinds of ingredients", "Corte todos os tipos de ingredientes");
      translations.put("LIGHTSABER", "SABRE LASER");
      translations.put("Cut five ingredients at a time", "Corte cinco elementos de uma vez");
      translations.put("Day finished.", "Fim do dia.");
      translations.put("End of Game", "Fim da partida.");
      translations.put("with all ingredients", "Com todos os ingredientes");
      translations.put("Pizza to your choice", "Pizza ao gosto do freguês");
      translations.put("Your own taste", "Seu próprio sabor");
      translations.put("RETRY", "DE NOVO");
      translations.put("ROUND OK", "RODADA OK");
      translations.put("CONQUESTS", "CONQUISTAS");

      translations.put("Novice", "Recruta");
      translations.put("Scullion", "Ajudante");

      translations.put("NOVICE", "RECRUTA");
      translations.put("ROOKIE", "RECRUTA");
      translations.put("ASSISTANT", "AJUDANTE");
      translations.put("START!", "INICIAR!");

      translations.put("Paused", "Pausa");
      translations.put("SOUND ON", "SOM LIGADO");
      translations.put("SOUND OFF", "SOM DESLIGADO");
      translations.put("RESTART", "REINICIAR");
      translations.put("back", "voltar");
      translations.put("WON {}", "PARTIDAS GANHAS {}");
      translations.put("ASSISTANT UNLOCKED", "AJUDANTE DESBLOQUEADO");
      translations.put("CHEFF UNLOCKED", "CHEFF DESBLOQUEADO");
      translations.put("with all ingredients except:", "com todos os ingredientes, exceto:");
      translations.put("Loading", "Carregando");
      translations.put("ROUND {}", "RODADA {}");
      translations.put("POINTS {}", "PONTOS {}");
      translations.put("SCORE {}", "PONTUAÇÃO {}");
      translations.put("SCORE {} {}", "PONTUAÇÃO {} {}");
      translations.put("RESUME", "CONTINUAR");
      translations.put("You dropped a requested ingredient", "Você deixou cair um ingrediente do pedido");
      translations.put("You cut a requested ingredient", "Você cortou um ingrediente fora do pedido");
      translations.put("You cut the wrong ingredient", "Você cortou o ingrediente proibido");
      translations.put("TAP TO START", "TOCA PARA INICIAR");
      translations.put("helpTxt", "O objetivo no Pizza Cut é preparar as pizzas que recebemos pedido." +
              "\n" + " Para fazer isso, corte os ingredientes que aparecem na tela, mas apenas os pedidos pelo cliente." +
              "\n" + " Pequenos erros: Quando você deixa cair um ingrediente solicitado. Você pode derrubar duas vezes." +
              "Quando você chegar ao intervalo, os erros são perdoados. E lembre-se de não tocar nos ingredientes proibidos se não você vai perder." +
              "\nNo menu, selecione a opção desejada para acessá-la." +
              "No jogo, você tem que tocar a tela com o dedo e arrastar sobre os ingredientes.");
      // Putting the same key a second time replaces the value from earlier in this method, so this
      // is the value localize returns.
      translations.put("Enable sounds?", "Habilitar sons?");
      translations.put("CLASSIC", "CLÁSSICO");
      translations.put("ORDER", "PEDIDO");

      translations.put("Passed the sixth round", "Passou a sexta rodada");
      translations.put("Passed the twelfth round", "Passou a décima segunda rodada");
      translations.put("Passed the fifteenth round", "Passou a décima quinta rodada");

      translations.put("3 rounds complete without losing lives", "Três rounds completos sem perder vidas");

      translations.put("100 ingredients cut in one session", "100 ingredientes cortados em uma sessão");

      translations.put("10 pizzas made in one session", "10 pizzas feitas em uma sessão");

      translations.put("Survived in classic mode 10 minutes", "Sobreviveu no modo clássico por 10 minutos");

      translations.put("First pizza created", "Primeira pizza criada");

      translations.put("Create a vegetarian pizza", "Criar uma pizza vegetariana");

      translations.put("Finish order mode", "Terminar o modo de pedido");

      translations.put("Cutting Mania", "Mania de Cortar");

      // The key ends with a space, so "RECORD {}" without the trailing space finds no entry. In
      // localizeFormat the extra space only adds whitespace inside the last token, and trim
      // removes it.
      translations.put("RECORD {} ", "RECORDE {} ");
      translations.put("ready?", "pronta?");
      // An entry whose value equals its key gives the same result as no entry at all.
      translations.put("TUTORIAL", "TUTORIAL");
      translations.put("Cutting all ingredients except:", "Cortar todos os ingredientes, exceto:");
      translations.put("TUTORIAL OK", "TUTORIAL OK");

      translations.put("TOTAL {}", "TOTAL {}");
      // Two placeholders on each side: " {} PIZZAS = {} " splits into 3 tokens, so two arguments
      // are required.
      translations.put("{} PIZZAS = {}", "{} PIZZAS = {}");
      translations.put("CAMPESTRE", "CAMPESTRE");
      translations.put("NEW RECORD", "NOVO RECORDE");
      translations.put("COMBO {}", "COMBO {}");
      translations.put("MAIN MENU", "MENU PRINCIPAL");

      translations.put("Zen Mode", "Modo Zen");

      translations.put("Cutting all ingredients", "Cortar todos os ingredientes");
      translations.put("EXIT?", "SAIR?");
   }

   /**
    * Loads the Bengali table under language code "be" and turns on needsSpecialFont for labels
    * translated after this.
    */
   public static void loadBengali() {
      language = "be";

      needsSpecialFont = true;
      translations.clear();
      translations.put("POINTS {} {}", "নম্বর {} {}");
      translations.put("Points {}", "নম্বর {}");
      translations.put("Won {}", "জেতা {}");
      translations.put("Round\n" + "    {}", "রাউন্ড\n" + "    {}");
      translations.put("Enable sounds?", "শব্দ সক্রিয় করবেন?");
      translations.put("yes", "হ্যাঁ");
      translations.put("YES", "হ্যাঁ");
      translations.put("PLAY", "খেলুন");
      translations.put("Sound", "শব্দ");
      translations.put("SOUND", "শব্দ");
      translations.put("OPTIONS", "বিকল্পগুলি");
      translations.put("HELP", "সাহায্য");
      translations.put("EXIT", "বাহির");
      // The EXIT? entry at the end of this method replaces this value.
      translations.put("EXIT?", "বাহির?");
      translations.put("Are you sure?", "আপনি কি নিশ্চিত?");
      translations.put("ARE YOU SURE?", "আপনি কি নিশ্চিত?");
      translations.put("continue", "চলছে");
      translations.put("Cut three ingredients at a time", "একসঙ্গে তিনটি উপাদান কাটুন");
      translations.put("Cut four ingredients at a time", "একসঙ্গে চারটি উপাদান কাটুন");
      translations.put("Cut three pepeers at a time", "একসঙ্গে তিনটি লঙ্কা কাটুন");
      translations.put("Cut three tomatoes at a time", "একসঙ্গে চিনটি টমাটো কাটুন");
      translations.put("Cut three prawns at a time", "একসঙ্গে তিনটি চিংড়ি কাটুন");
      translations.put("Reach the third round", "তৃতীয় রাউন্ডে পৌঁছেছেন");
      translations.put("Reach the sixth round", "ষষ্ঠ রাউন্ডে পৌঁছেছেন");
      translations.put("Reach the ninth round", "নবম রাউন্ডে পৌঁছেছেন");
      translations.put("Reach the twelfth round", "দ্বাদশ রাউন্ডে পৌঁছেছেন");
      translations.put("Get 100 points", "১০০ পয়েন্ট পান");
      translations.put("Get 250 points", "২৫০ পয়েন্ট পান");
      translations.put("Get 500 points", "৫০০ পয়েন্ট পান");
      translations.put("Get 1000 points", "১০০০ পয়েন্ট পান");
      translations.put("Get 1500 points", "১৫০০ পয়েন্ট পান");
      translations.put("Cut all kinds of ingredients", "সকল প্রকারের উপাদানগুলি কাটুন");
      translations.put("Cut five ingredients at a time", "একসাথে পাঁচটি উপাদান কাটুন");
      translations.put("Day finished.", "দিন শেষ।");
      translations.put("End of Game", "খেলা শেষ");
      translations.put("with all ingredients", "সকল উপাদানের সাথে");
      translations.put("Pizza to your choice", "আপনার পছন্দের পিত্জা");
      translations.put("Your own taste", "আপনার নিজের স্বাদের");
      translations.put("RETRY", "পুনরায় চেষ্টা করুন");
      translations.put("ROUND OK", "রাউন্ড ওকে");
      translations.put("CONQUESTS", "কনকোয়েস্ট");
      translations.put("Novice", "আনাড়ি");
      translations.put("Scullion", "স্কুলিয়ন");
      translations.put("NOVICE", "আনাড়ি");
      translations.put("ROOKIE", "রুকি");
      translations.put("ASSISTANT", "অ্যাসিস্টেন্ট");
      translations.put("START!", "শুরু!");
      translations.put("Paused", "বিরতি");
      translations.put("SOUND ON", "শব্দ চালু");
      translations.put("SOUND OFF", "শব্দ বন্ধ");
      translations.put("RESTART", "পুনরায় শুরু করুন");
      translations.put("back", "পিছনে");
      translations.put("WON {}", "জেতা {}");
      translations.put("ASSISTANT UNLOCKED", "অ্যাসিস্টেন্ট আনলকড্");
      translations.put("CHEFF UNLOCKED", "শেফ আনলকড্");
      translations.put("with all ingredients except:", "সকল উপাদানের সাথে কেবল এটি ছাড়া");
      translations.put("Loading", "লোড হচ্ছে");
      translations.put("ROUND {}", "রাউন্ড {}");
      translations.put("POINTS {}", "নম্বর {}");
      translations.put("SCORE {}", "প্রাপ্ত নম্বর {}");
      translations.put("SCORE {} {}", "প্রাপ্ত নম্বর {} {}");
      translations.put("RESUME", "চলছে");
      translations.put("You dropped a requested ingredient", "আপনি অনুরোধ করা একটি উপাদান ছেড়ে গেছেন");
      translations.put("You cut a requested ingredient", "আপনি অনুরোধ করা একটি উপাদান কেটেছেন");
      translations.put("You cut the wrong ingredient", "আপনি ভুল উপাদান কেটেছেন");
      translations.put("ABOUT", "সম্পর্কে");
      translations.put("MENU", "মেনু");
      translations.put("CHEFF", "প্রধান পাচক");
      translations.put("TUTORIAL", "অভিভাবকসংবঁধীয়");
      translations.put("{} PIZZAS = {}", "{} পিজা = {}");
      translations.put("TOTAL {}", "সমগ্র {}");
      translations.put("no", "না");
      translations.put("NO", "না");
      translations.put("News", "খবর");
      translations.put("RECORD {} ", "নথি {}");
      translations.put("COMBO {}", "কম্বো {}");
      translations.put("Tutorial OK", "টিউটোরিয়াল ওকে");

      // The value is written as Unicode escapes; Java turns them into the same characters a
      // literal would give.
      translations.put("TAP TO START", "\u09b6\u09c1\u09b0\u09c1 \u099f\u09c7\u09be\u0995\u09be");
      translations.put("helpTxt", "পিত্জা কাট, উদ্দেশ্য হল আমাদের অর্ডার দেওয়া পিত্জা তৈরী করা।\n এটি করতে, স্ক্রিনের উপর উপস্থিত হওয়া উপাদানগুলি কাটুন।কিন্তু কেবলমাত্র গ্রাহকের অর্ডার দেওয়ার পরে।\nসামান্য ভুল: যখন আপনি একটি অর্ডার দেওয়া উপাদান ছেড়ে দেন। আপনি দু’টি তৈরী করতে পারেন।যখন আপনি পৌঁছে যাবেন আপনার করা ভুলগুলি মার্জনা হয়ে যাবে। আর মনে রাখবেন নিষিদ্ধ উপাদানগুলি স্পর্শ করবেন না, নচেৎ আপনি হেরে যাবেন।\nএটি পেতে মেনুতে ‘উইশড্’ বিকল্পটি বেছে নিন। এই খেলায় আপনাকে অবশ্যই আপনার আঙ্গুল দিয়ে স্ক্রিনের উপর স্পর্শ করে টানতে হবেউপাদানগুলির উপর");
      // This replaces the "Enable sounds?" value put earlier in this method.
      translations.put("Enable sounds?", "শব্দসমূহ সক্ষম করবেন?");
      translations.put("Passed the sixth round", "ষষ্ঠ রাউন্ড গৃহীত");
      translations.put("Passed the fifteenth round", "পঞ্চদশ বৃত্তাকার গৃহীত");
      translations.put("Passed the twelfth round", "দ্বাদশ বৃত্তাকার গৃহীত");
      translations.put("3 rounds complete without losing lives", "জীবন হারানো ছাড়া সম্পূর্ণ 3 চক্রের");
      translations.put("100 ingredients cut in one session", "100 উপাদানের এক সময় কাটা");
      translations.put("10 pizzas made in one session", "10 pizzas এক সময় তৈরি করা");
      translations.put("Survived in classic mode 10 minutes", "ক্লাসিক মোডে 10 মিনিট বেঁচে");
      translations.put("First pizza created", "প্রথম পিজা তৈরি");
      translations.put("Create a vegetarian pizza", "একটি নিরামিষ পিজা তৈরি করুন");
      translations.put("Finish order mode", "অর্ডার মোড সমাপ্তি");
      translations.put("CLASSIC", "ধ্রুপদী");
      translations.put("ORDER", "অর্ডার");
      translations.put("ZEN", "জেন");
      translations.put("Zen Mode", "জেন মোড");
      translations.put("ready?", "প্রস্তুত?");
      translations.put("Cutting all ingredients", "সব উপাদানের কাটন");
      translations.put("TUTORIAL OK", "ঠিক আছে টিউটোরিয়াল");
      translations.put("MAIN MENU", "প্রধান মেনু");

      translations.put("Cutting Mania", "Mania কাটন");
      translations.put("Cutting all ingredients except:", "ছাড়া সব উপাদানের কাটন:");
      translations.put("NEW RECORD", "নতুন রেকর্ড");
      translations.put("EXIT?", "থেকে প্রস্থান?");
      translations.put("CAMPESTRE", "CAMPESTRE");
   }

   /**
    * Loads the Arabic table under language code "ar" and turns on needsSpecialFont. Many templates
    * put '{}' before the words, but localizeFormat still fills placeholders from left to right in
    * argument order.
    */
   public static void loadArabic() {
      language = "ar";

      needsSpecialFont = true;
      translations.clear();
      // " {} {} النقاط " splits into " ", " " and " النقاط ", so the two arguments are placed
      // first and the word last.
      translations.put("POINTS {} {}", "{} {} النقاط");
      translations.put("Points {}", "{} النقاط");
      translations.put("Won {}", "{} المربوحة");
      translations.put("Round\n" + "    {}", "الجولة\n" + "    {}");

      translations.put("Enable sounds?", "أتريد تمكين الأصوات؟");
      translations.put("yes", "نعم");
      translations.put("YES", "نعم");
      translations.put("PLAY", "تشغيل");
      translations.put("Sound", "الصوت");
      translations.put("SOUND", "الصوت");
      translations.put("OPTIONS", "الخيارات");
      translations.put("HELP", "المساعدة");
      translations.put("EXIT", "خروج");
      // Unlike the other tables, this key has only one entry here, so the value is not replaced
      // later.
      translations.put("EXIT?", "خروج");
      translations.put("Are you sure?", "هل أنت متأكد؟");
      translations.put("ARE YOU SURE?", "هل أنت متأكد؟");
      translations.put("continue", "مواصلة");

      translations.put("Cut three ingredients at a time", "اقطع ثلاث مكونات في وقت واحد");
      translations.put("Cut four ingredients at a time", "اقطع أربع مكونات في وقت واحد");
      translations.put("Cut three pepeers at a time", "اقطع ثلاث ثمرات من الفلفل في وقت واحد");
      translations.put("Cut three tomatoes at a time", "اقطع ثلاث ثمرات  من  الطماطم في وقت واحد");
      translations.put("Cut three prawns at a time", "اقطع ثلاث قطع من القريدس في وقت واحد");
      translations.put("Reach the third round", "الوصول إلى الجولة الثالثة");
      translations.put("Reach the sixth round", "الوصول إلى الجولة السادسة");
      translations.put("Reach the ninth round", "الوصول إلى الجولة التاسعة");
      translations.put("Reach the twelfth round", "الوصول إلى الجولة الثانية عشر");
      translations.put("Get 100 points", "احصل على 100 نقطة");
      translations.put("Get 250 points", "احصل على 250 نقطة");
      translations.put("Get 500 points", "احصل على 500 نقطة");
      translations.put("Get 1000 points", "احصل على 1000 نقطة");
      translations.put("Get 1500 points", "احصل على 1500 نقطة");
      translations.put("Cut all kinds of ingredients", "اقطع جميع أنواع المكونات");
      translations.put("Cut five ingredients at a time", "اقطع خمس مكونات في وقت واحد");
      translations.put("Day finished.", "انتهى اليوم.");
      translations.put("End of Game", "نهاية اللعبة");
      translations.put("with all ingredients", "بجميع المكونات");
      translations.put("Pizza to your choice", "البيتزا من اختيارك");
      translations.put("Your own taste", "بذوقك الخاص");
      translations.put("RETRY", "إعادة المحاولة");
      translations.put("ROUND OK", "جولة موفقة");
      translations.put("CONQUESTS", "الفتوحات");
      translations.put("ROOKIE", "مجند مبتدئ");
      translations.put("ASSISTANT", "مساعد");
      translations.put("START!", "أبدا!");
      translations.put("Paused", "متوقفة مؤقتا");
      translations.put("SOUND ON", "تشغيل الصوت");
      translations.put("SOUND OFF", "إيقاف الصوت");
      translations.put("RESTART", "إعادة التشغيل");
      translations.put("back", "عودة");
      translations.put("WON {}", "{} المربوحة");
      translations.put("ASSISTANT UNLOCKED", "المساعد مفتوح");
      translations.put("CHEFF UNLOCKED", "CHEFF DESBLOQUEADO");
      translations.put("with all ingredients except:", "بجميع المكونات فيما عدا");
      translations.put("Loading", "حاري التحميل");
      translations.put("ROUND {}", "{} الجولة");
      translations.put("POINTS {}", "{} النقاط");
      translations.put("SCORE {}", "{} النتيجة");
      translations.put("SCORE {} {}", "{} {} النتيجة");
      translations.put("RESUME", "استئناف");
      translations.put("You dropped a requested ingredient", "لقد أغفلت احد المكونات المطلوبة");
      translations.put("You cut a requested ingredient", "لقد قطعت احد المكونات المطلوبة");
      translations.put("You cut the wrong ingredient", "لقد قطعت العنصر الخاطئ");
      translations.put("ABOUT", "حول");
      translations.put("ARABE", "العربية");
      translations.put("MENU", "قائمة الطعام");
      translations.put("CHEFF", "شيف");
      translations.put("TUTORIAL", "البرنامج التعليمي");
      translations.put("{} PIZZAS = {}", "{} = البيتزا {}");
      translations.put("TOTAL {}", "{} مجموع");
      translations.put("no", "لا");
      translations.put("NO", "لا");
      translations.put("News", "أخبار");
      // Both key and value carry surrounding spaces. The template splits into 2 tokens and the
      // value, once padded, also into 2, so one argument fits.
      translations.put("RECORD {} ", " {} سجل");
      translations.put("COMBO {}", "{} التحرير والسرد");
      translations.put("Tutorial OK", "OK البرنامج التعليمي");
      translations.put("TAP TO START", "اضغط لبدء");

      translations.put("helpTxt", "الهدف من قطع البيتزا هو تحضير البيتزا التي نقوم بطلبها.\n " +
              "لكي يمكنك القيام بذلك، أقطع المكونات التي تظهر على الشاشة،" +
              "بل هي الواحدة التي قام بطلبها العميل.\n أخطاء بسيطة: عندما قمت بإغفال عنصر مطلوب." +
              " يمكنك صنع اثنين.عندما تصل إلى الاستراحة توجد أخطاء مغفورة ." +
              " وتذكر ألا تمس المكونات المحظورة وإلاّ سوف تخسر." +
              "\nحدد في القائمة الخيار الذي ترغب في الوصول إليه. يجب عليك في اللعبة لمس الشاشة بالإصبع والسحبعلى المكونات.");
      // This replaces the "Enable sounds?" value put earlier in this method.
      translations.put("Enable sounds?", "تشغيل الأصوات؟");
      translations.put("Passed the sixth round", "اجتزت الجولة السادسة");
      translations.put("Passed the fifteenth round", "اجتزت الجولة الخامسة عشر");
      translations.put("Passed the twelfth round", "اجتزت الجولة الثانية عشر");
      translations.put("3 rounds complete without losing lives", "اكتملت 3 جولات دون خسائر في الأرواح");
      translations.put("100 ingredients cut in one session", "100 مُكوِّن تم تقطيعهم في جلسة واحدة");
      translations.put("10 pizzas made in one session", "10 فطائر بيتزا تم إنتاجها في جلسة واحدة");
      translations.put("Survived in classic mode 10 minutes", "استمريت حياً في الوضع التقليدي لمدة 10 دقائق");
      translations.put("First pizza created", "أُنتِجت أول فطيرة بيتزا");
      translations.put("Create a vegetarian pizza", "اصنع بيتزا نباتية");
      translations.put("Finish order mode", "أكمل وضع الطلبية");
      translations.put("CLASSIC", "تقليدي");
      translations.put("ORDER", "طلبية");
      translations.put("ZEN", "زِن");

      translations.put("Cutting Mania", "هوس التقطيع");
      translations.put("ready?", "جاهز؟");
      translations.put("Cutting all ingredients except:", "تقطيع كل المكونات باستثناء:");
      translations.put("TUTORIAL OK", "اكتمل العرض التوضيحي");

      // A key is whatever string the caller passes, so non-English source strings are looked up
      // the same way.
      translations.put("4 QUESOS", "4 أجبان");
      translations.put("ESPECIAL", "مخصوصة");
      translations.put("MAIN MENU", "القائمة الرئيسية");
      translations.put("CAMPESTRE", "كامبِستري");

      translations.put("Zen Mode", "الوضع زِن");

      translations.put("Cutting all ingredients", "تقطيع كل المكونات");
   }
}
